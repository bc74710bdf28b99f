/*
 * A vertical LinearLayout that inflates a social bar with comment, react, reshare and collect
 * icons plus a reply input, and moves between three modes: actions (icons spread across the bar),
 * comment (the comment icon becomes a fake input pill and the other icons pack to its right) and
 * input (the real text box replaces the bar). The horizontal position of each icon is computed per
 * screen width into normalTranslations and compactTranslations, and the mode animators tween each
 * icon between the two maps, so a layout pass must run before any mode change. Clicks first ask an
 * optional OnActionListener, which may intercept them; the widget then posts reactions or comments
 * through FrodoApi and announces the results on the BusProvider bus. Mute state, the reply target
 * and a selected picture together decide the hints, the send button and what sendComment sends.
 */
package com.talderex.frodo.baseproject.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.gallery.GalleryActivity;
import com.talderex.frodo.baseproject.util.DoulistsUtils;
import com.talderex.frodo.baseproject.util.TempImage;
import com.talderex.frodo.baseproject.util.UploadImageUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.AutoCompleteExtendView;
import com.talderex.frodo.baseproject.view.ResponseStatusCommentHelper;
import com.talderex.frodo.fangorns.model.Comment;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.structure.model.React;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialActionWidget extends LinearLayout {

    /**
     * Holds the real reply box; setInputMode shows it and the actions and comment modes hide it.
     */
    @BindView(R.id.comment_input_layout)
    LinearLayout commentInputLayout;
    @BindView(R.id.comment_count)
    TextView commentCount;
    /**
     * Pill background of the fake input used in comment mode; the animators change its layout
     * width between inputFakeHeight and inputFakeWidth.
     */
    @BindView(R.id.input_comment_fake_bg)
    View inputCommentFakeBg;
    @BindView(R.id.input_comment_fake_text)
    TextView inputCommentFakeText;
    @BindView(R.id.icon_comment)
    ImageView mIconComment;
    @BindView(R.id.icon_reshare)
    ImageView mIconReshare;
    @BindView(R.id.reshare_count)
    TextView mReshareCount;
    @BindView(R.id.collections_count)
    TextView mCollectionsCount;
    @BindView(R.id.react_count)
    public TextView mReactCount;
    @BindView(R.id.icon_react)
    public ImageView mIconReact;
    /**
     * Lottie view laid over the react icon while a vote animation plays; reactAnimationListener
     * hides it again and shows the static icon when the animation ends.
     */
    @BindView(R.id.react_animation)
    public LottieAnimationView mReactAnimation;
    @BindView(R.id.icon_collect)
    ImageView mIconCollect;
    @BindView(R.id.icon_react_flag)
    public ImageView mReactFlag;
    @BindView(R.id.divider)
    public View mDivider;
    /**
     * Handle shown by showDragLine; its alpha fades with the counters during mode changes.
     */
    @BindView(R.id.social_drag_line)
    public View mDragLine;
    @BindView(R.id.social_action_bar)
    View mSocialActionBar;
    /**
     * The real reply box, with @-mention completion driven by commentHelper.
     */
    @BindView(R.id.reply_content)
    public AutoCompleteExtendView mReplyContent;
    /**
     * Quote of the comment being answered, filled by setComment and hidden again by
     * resetReplyState.
     */
    @BindView(R.id.ref_comment_layout)
    LinearLayout mRefComment;
    @BindView(R.id.ref_author_icon)
    ImageView mRefAvatar;
    @BindView(R.id.ref_author_name)
    TextView mRefAuthorName;
    @BindView(R.id.ref_content)
    TextView mRefContent;
    @BindView(R.id.btn_send)
    TextView mBtnSend;
    /**
     * Picture picker inside the reply box; it is visible only when canReplyImage is set, and
     * tapping it either opens the gallery or clears selectPicUri.
     */
    @BindView(R.id.gallery_container)
    FrameLayout mSelectPicContainer;
    @BindView(R.id.close)
    ImageView mSelectPicClose;
    @BindView(R.id.gallery)
    ImageView mReplyGallery;

    /**
     * When true the reply box is disabled, the TextWatcher keeps send off and the hints switch to
     * mute texts.
     */
    private boolean muted;
    /**
     * Custom mute text that updateInputHint uses for items outside group topics; when it is empty
     * the default mute string applies.
     */
    private String mutedHint;

    /**
     * Mutes with a custom hint; the hint is kept after unmuting, so a later setMuteStatus(true)
     * shows it again.
     */
    public void setMuteStatus(String hint) {
        this.mutedHint = hint;
        setMuteStatus(true);
    }

    /**
     * Enables or disables the reply box and refreshes the fake input's hint; the send button is
     * re-evaluated only on the next text change, through the TextWatcher.
     */
    public void setMuteStatus(boolean mute) {
        this.muted = mute;
        if (muted) {
            mReplyContent.setEnabled(false);
        } else {
            mReplyContent.setEnabled(true);
        }
        updateInputHint();
    }
    /**
     * Read once per send in onSendClick; when true a successful comment returns the widget to
     * comment mode through resetReplyState.
     */
    private boolean switchModeAfterSend = true;
    /**
     * Maximum trimmed length the TextWatcher accepts; longer text shows a toast and disables send.
     */
    private int commentLimit = 2000;
    /**
     * Picture chosen for the reply; null means a text-only comment. It is cleared by a second tap
     * on the picker and by resetReplyState.
     */
    Uri selectPicUri;
    private boolean canReplyImage;
    /**
     * One of the MODE_ constants; setActionMode skips a request equal to it, so it must match what
     * is on screen.
     */
    private int currentMode = MODE_ACTIONS;
    /**
     * Layout variant; only SHOWING_TYPE_DEFAULT allows mode changes through setActionMode, and an
     * unknown value is laid out like the default.
     */
    private String showingType = SHOWING_TYPE_DEFAULT;
    /**
     * Actions mode spreads the icons across the bar, comment mode swaps the comment icon for the
     * fake input pill, input mode hides the bar behind the real text box.
     */
    private static final int MODE_ACTIONS = 0;
    private static final int MODE_COMMENT = 1;
    private static final int MODE_INPUT = 2;
    private static final String SHOWING_TYPE_DEFAULT = "default";
    private static final String SHOWING_TYPE_REACT_FIRST_AND_NO_COLLECT = "react_first_and_no_collect";
    /**
     * When false the icon and input click handlers return at once; onSendClick does not check it.
     */
    public boolean actionEnabled = true; //控制是否可用
    /**
     * Sizes in pixels read in the constructor; screenWidth is refreshed by relayoutIfWidthChanged
     * and feeds both translation maps.
     */
    private float horizontalPadding;
    private int screenWidth;
    private float iconWidth;
    float inputFakeWidth;
    float inputFakeHeight;
    private float commentPadding;
    private float commentIconPadding;

    private boolean autoCompleteEnabled;
    /**
     * translationX of each icon in actions mode, keyed by view; rebuilt by applyShowingType and
     * read by the mode animators as start or end values.
     */
    Map<View, Float> normalTranslations = new HashMap<>();
    /**
     * translationX of each icon in comment mode; only layoutNormalMode fills it.
     */
    Map<View, Float> compactTranslations = new HashMap<>();

    /**
     * Kept so cancelRunningAnimators can tell whether the opposite transition is still running.
     */
    private AnimatorSet commentModeAnimator;
    private AnimatorSet normalModeAnimator;
    /**
     * Vibrates when a vote animation starts and swaps the Lottie view back for the static icon at
     * the end; set to null on detach when the activity is finishing.
     */
    private Animator.AnimatorListener reactAnimationListener;
    /**
     * Id of the comment being answered, passed to the create-comment request; set to an empty
     * string by resetReplyState.
     */
    private String replyCommentId;

    /**
     * Held weakly so the widget does not keep the delegate alive; a collected delegate is skipped
     * in dispatchTouchEvent.
     */
    private WeakReference<TouchEventDelegate> touchDelegate;
    /**
     * Chooses the icon and colour set; true by default and changed only by switchToWhiteTheme and
     * switchToBlackTheme.
     */
    private boolean blackTheme = true;
    private boolean collectChecked;
    /**
     * Whether the user has reacted; onReactClick sends reaction type 1 when false and type 0 when
     * true.
     */
    boolean reactChecked;
    /**
     * Chooses thumb-down icons instead of thumb-up ones, in the black theme only.
     */
    private boolean reactDown = false;
    /**
     * Local count that each reaction response moves by one and that setReactCount displays.
     */
    int reactCount;
    /**
     * Copy of the last configuration that caused a relayout, compared by screen size in
     * onConfigurationChanged.
     */
    private Configuration configuration;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // only relayout when the screen size changed
        final boolean orientationChanged = configuration != null && newConfig != null
                && (configuration.screenWidthDp != newConfig.screenWidthDp
                || configuration.screenHeightDp != newConfig.screenHeightDp);
        // A null old or new configuration counts as unchanged, so nothing is relaid out until both
        // exist.
        if (!orientationChanged) {
            return;
        }
        refreshLayoutOnConfigChange();
        // setTo copies the values into the stored object, so the next change is compared against
        // this one and not against a shared reference.
        configuration.setTo(newConfig);
    }

    /**
     * Defers the width check through post, so it runs later on the UI thread rather than inside
     * the configuration callback.
     */
    public final void refreshLayoutOnConfigChange() {
        post(this::relayoutIfWidthChanged);
    }

    /**
     * Recomputes both translation maps for the new width and reapplies the current mode without
     * animation; input mode is restored with the keyboard shown. It calls the mode setters
     * directly, so currentMode stays and the mode-change listener is not told. Returns early when
     * the width in pixels is unchanged, for example when only the height changed.
     */
    private void relayoutIfWidthChanged() {
        int newScreenWidth = getResources().getDisplayMetrics().widthPixels;
        if (screenWidth == newScreenWidth) {
            return;
        }
        screenWidth = newScreenWidth;
        applyShowingType(showingType);
        if (currentMode == MODE_ACTIONS) {
            setNormalMode(false);
        } else if (currentMode == MODE_COMMENT) {
            setCommentMode(false);
        } else if (currentMode == MODE_INPUT) {
            setInputMode(true);
        }
    }

    public SocialActionWidget(Context context) {
        this(context, null);
    }

    public SocialActionWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads saw_type and saw_left_right_padding from XML, caches sizes, inflates the layout and
     * binds views, then wires the reply box and lays out the icons. The attributes must be read
     * before recycle, and applyShowingType must follow ButterKnife.bind because it moves bound
     * views.
     */
    public SocialActionWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SocialActionWidget,
                defStyleAttr, 0);
        String type = a.getString(R.styleable.SocialActionWidget_saw_type);
        horizontalPadding = a.getDimensionPixelSize(R.styleable.SocialActionWidget_saw_left_right_padding, 0);
        if (!TextUtils.isEmpty(type)) {
            showingType = type;
        }
        a.recycle();

        // getDimensionPixelSize returns the default 0 when the attribute is absent, so this covers
        // both a missing and a zero padding.
        if (horizontalPadding <= 0) {
            horizontalPadding = getResources().getDimension(R.dimen.sab_padding);
        }
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        iconWidth = getResources().getDimension(R.dimen.sab_icon_width);
        inputFakeWidth = getResources().getDimension(R.dimen.sab_input_comment_fake_width);
        inputFakeHeight = getResources().getDimension(R.dimen.sab_input_comment_fake_height);
        commentPadding = getResources().getDimension(R.dimen.sab_comment_padding);
        commentIconPadding = getResources().getDimension(R.dimen.sab_comment_icon_padding);

        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_social_action_widget, this, true);
        ButterKnife.bind(this);

        // Grows the touch area of the reshare and comment icons by 20dp on every side, converted
        // to pixels.
        Utils.expandTouchArea(mIconReshare, UIUtils.dip2px(getContext(), 20),
                UIUtils.dip2px(getContext(), 20), UIUtils.dip2px(getContext(), 20),
                UIUtils.dip2px(getContext(), 20));
        Utils.expandTouchArea(mIconComment, UIUtils.dip2px(getContext(), 20),
                UIUtils.dip2px(getContext(), 20), UIUtils.dip2px(getContext(), 20),
                UIUtils.dip2px(getContext(), 20));

        mReplyContent.setFocusable(true);
        mReplyContent.setOnlyFilterOrigin(true);
        mReplyContent.setEnableDropDownOffset(true);
        // The helper tracks @-mentions in the reply box, shares the box's adapter and caps
        // mentions at five; it must exist before setAutoCompleteEnabled, which uses it.
        commentHelper = new ResponseStatusCommentHelper(mReplyContent);
        commentHelper.adapter = mReplyContent.getAdapter();
        commentHelper.ensureAutoCompleteLoaded();
        commentHelper.maxAtCount = 5;
        mReplyContent.setResponseStatusCommnentHelper(commentHelper);
        setAutoCompleteEnabled(true);
        // Rechecks the mention limit on every edit and keeps the send button in step with the
        // text.
        mReplyContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence source, int start, int before, int count) {
                commentHelper.checkAtLimit(getContext(), source);
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Blank or whitespace-only text, or a muted widget, greys out and disables send.
                if (TextUtils.isEmpty(s.toString().trim())
                        || muted) {
                    mBtnSend.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
                    mBtnSend.setEnabled(false);
                } else {
                    // Length is measured after trim, so with the default limit of 2000 a text of
                    // 2001 visible characters is refused while 2000 with surrounding spaces
                    // passes.
                    if (s.toString().trim().length() > commentLimit) {
                        Toaster.showTextRes(getContext(), R.string.text_length_hint, getContext());
                        mBtnSend.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
                        mBtnSend.setEnabled(false);
                    } else {
                        // Hides an earlier length toast once the text is back within the limit.
                        Toaster.hide(getContext());
                        mBtnSend.setTextColor(Res.getColor(R.color.douban_green));
                        mBtnSend.setEnabled(true);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        // Places the icons for the configured type; this also fills the translation maps that the
        // mode animators read.
        applyShowingType(showingType);

        reactAnimationListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Utils.vibrate2();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mReactAnimation.setVisibility(GONE);
                mIconReact.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {                }

            @Override
            public void onAnimationRepeat(Animator animation) {                }
        };

        // setOnClickListener marks a view clickable even with a null listener, so taps on the bar
        // and the input area are consumed by them instead of reaching views underneath.
        mSocialActionBar.setOnClickListener(null);
        commentInputLayout.setOnClickListener(null);
        // Starting snapshot for onConfigurationChanged, copied so it is independent of the
        // resources' own object.
        configuration = new Configuration(getResources().getConfiguration());
    }
    /**
     * A null delegate is ignored, so an earlier delegate stays registered.
     */
    public void setTouchEventDelegate(TouchEventDelegate delegate) {
        if (delegate != null) {
            this.touchDelegate = new WeakReference<>(delegate);
        }
    }

    public final void showDragLine() {
        mDragLine.setVisibility(VISIBLE);
    }

    /**
     * Counts as visible only at full alpha, so after the comment-mode fade it reports false.
     */
    public final boolean isDragLineVisible() {
        return mDragLine.getVisibility() == VISIBLE && mDragLine.getAlpha() == 1;
    }

    /**
     * Ignored while the line is not visible, so the offset has to be applied again after
     * showDragLine.
     */
    public final void setDragLineOffset(int offset) {
        if (mDragLine.getVisibility() == VISIBLE) {
            mDragLine.setTranslationY(offset);
        }
    }

    /**
     * Lets the delegate see every touch before normal dispatch; the delegate cannot consume it,
     * since the result of super is what is returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchDelegate != null && touchDelegate.get() != null) {
            touchDelegate.get().dispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setReactImage(int image) {
        mIconReact.setImageResource(image);
    }

    public void setCommentImage(int image) {
        mIconComment.setImageResource(image);
    }

    public void setReshareImage(int image) {
        mIconReshare.setImageResource(image);
    }

    /**
     * Swaps the icon for the Lottie view and plays the named asset; the icon is made INVISIBLE
     * rather than GONE so it keeps its space while the animation covers it.
     */
    public final void playSmallVoteAnimation() {
        mReactAnimation.setVisibility(VISIBLE);
        mIconReact.setVisibility(INVISIBLE);
        mReactAnimation.setAnimation("small_vote.json");
        mReactAnimation.addAnimatorListener(reactAnimationListener);
        mReactAnimation.playAnimation();
    }

    /**
     * Same flow as playSmallVoteAnimation with a different asset.
     */
    public final void playUselessVoteAnimation() {
        mReactAnimation.setVisibility(VISIBLE);
        mIconReact.setVisibility(INVISIBLE);
        mReactAnimation.setAnimation("useless_vote.json");
        mReactAnimation.addAnimatorListener(reactAnimationListener);
        mReactAnimation.playAnimation();
    }

    /**
     * The padding argument is in dp; left, right and bottom padding are set to zero.
     */
    public void setLayoutTopPadding(int padding) {
        setPadding(0, UIUtils.dip2px(getContext(), padding), 0, 0);
    }

    /**
     * Disabling only stops filtering; enabling also makes sure the mention suggestions are loaded,
     * which needs commentHelper to exist.
     */
    public void setAutoCompleteEnabled(boolean enabled) {
        autoCompleteEnabled = enabled;
        mReplyContent.filterEnabled = autoCompleteEnabled;
        if (autoCompleteEnabled) {
            commentHelper.ensureAutoCompleteLoaded();
        }
    }

    public final void showReactFlag() {
        mReactFlag.setVisibility(VISIBLE);
    }

    /**
     * Also clears the elevation on API 21 and above, where views have one, so no shadow takes the
     * divider's place.
     */
    public final void hideDivider() {
        mDivider.setVisibility(GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(0);
        }
    }

    /**
     * Any type other than the react-first one gets the default layout.
     */
    private void applyShowingType(String showingType) {
        if (TextUtils.equals(showingType, SHOWING_TYPE_DEFAULT)) {
            layoutNormalMode();
        } else if (TextUtils.equals(showingType, SHOWING_TYPE_REACT_FIRST_AND_NO_COLLECT)) {
            layoutReactFirstMode();
        } else {
            layoutNormalMode();
        }
    }

    /**
     * Lays out four evenly spaced icons for actions mode and computes where each icon sits in
     * comment mode, then applies only the actions-mode positions together with the counters and
     * the fake input anchor.
     */
    private void layoutNormalMode() {
        // distance between the left edges of two neighbouring icons
        float middleInterval = iconWidth + (screenWidth - iconWidth * 4 - horizontalPadding * 2) / 3;
        // With a 1080px screen, 72px icons and 48px padding the gap is (1080 - 288 - 96) / 3 = 232
        // and the interval 304, so the icons start at 48, 352, 656 and 960 and the last ends at
        // 1032, leaving 48 on the right.
        normalTranslations.put(mIconComment, horizontalPadding);
        normalTranslations.put(mIconReact, horizontalPadding + middleInterval);
        // The Lottie view starts 24dp left of the react icon it covers.
        normalTranslations.put(mReactAnimation, horizontalPadding + middleInterval - UIUtils.dip2px(getContext(), 24));
        normalTranslations.put(mIconReshare, horizontalPadding + 2 * middleInterval);
        normalTranslations.put(mIconCollect, horizontalPadding + 3 * middleInterval);

        // Local copies for the comment-mode positions; in that mode the fake pill fills
        // commentPadding plus inputFakeWidth at the left.
        float screenWidth4 = screenWidth;
        float iconWidth3 = iconWidth;
        float commentIconPadding4 = commentIconPadding;
        float commentPadding = this.commentPadding;
        float inputCommentFakeWidth = this.inputFakeWidth;
        //tabs的中心距离均分
        float commentTabsCenter = ((screenWidth4 - iconWidth3 * 3 - commentIconPadding4 * 2 - commentPadding - inputCommentFakeWidth)
                / 2) + iconWidth3;
        // React starts after the left padding, the pill and one icon padding, and reshare and
        // collect follow at commentTabsCenter steps; with a 1080px screen, 72px icons, 24px icon
        // padding, 32px comment padding and a 500px pill, commentTabsCenter is (1080 - 216 - 48 -
        // 32 - 500) / 2 + 72 = 214, so react sits at 556, reshare at 770 and collect at 984,
        // ending 24px from the edge.
        float reactTabLeft = commentPadding + inputCommentFakeWidth + commentIconPadding;
        compactTranslations.put(mIconReact, reactTabLeft);
        // In comment mode the Lottie view is offset by commentIconPadding instead of the 24dp used
        // in actions mode.
        compactTranslations.put(mReactAnimation, reactTabLeft - commentIconPadding);
        compactTranslations.put(mIconReshare, reactTabLeft + commentTabsCenter);
        compactTranslations.put(mIconCollect, reactTabLeft + commentTabsCenter * 2);

        // Applies only the actions-mode positions; the comment-mode ones are used later by
        // setCompactModeViews or the animators.
        for (Map.Entry<View, Float> map : normalTranslations.entrySet()) {
            map.getKey().setTranslationX(map.getValue());
        }
        // Each counter starts 2dp before the right edge of its icon, so it overlaps the icon
        // slightly.
        int offset = UIUtils.dip2px(getContext(), 2);
        commentCount.setTranslationX(horizontalPadding + iconWidth - offset);
        mReactCount.setTranslationX(horizontalPadding + iconWidth + middleInterval - offset);
        mReactFlag.setTranslationX(horizontalPadding + iconWidth + middleInterval - offset);
        mReshareCount.setTranslationX(horizontalPadding + iconWidth + 2 * (middleInterval) - offset);
        mCollectionsCount.setTranslationX(horizontalPadding + iconWidth + 3 * middleInterval - offset);

        // The fake input is anchored at commentPadding; pivot X 0 makes any scaling grow from its
        // left edge.
        inputCommentFakeText.setTranslationX(commentPadding);
        inputCommentFakeBg.setTranslationX(commentPadding);
        inputCommentFakeBg.setPivotX(0);

    }

    /**
     * Three-icon variant with react first, comment second and collect hidden; only
     * normalTranslations and the counters are updated here.
     */
    private void layoutReactFirstMode() {
        mIconCollect.setVisibility(GONE);
        // distance between the left edges of two neighbouring icons
        float middleInterval = iconWidth + (screenWidth - iconWidth * 3 - horizontalPadding * 2) / 2;
        // With a 1080px screen, 72px icons and 48px padding the gap is (1080 - 216 - 96) / 2 = 384
        // and the interval 456, so the icons start at 48, 504 and 960.
        normalTranslations.put(mIconReact, horizontalPadding);
        normalTranslations.put(mReactAnimation, horizontalPadding - UIUtils.dip2px(getContext(), 24));
        normalTranslations.put(mIconComment, horizontalPadding + middleInterval);
        normalTranslations.put(mIconReshare, horizontalPadding + 2 * middleInterval);
        for (Map.Entry<View, Float> map : normalTranslations.entrySet()) {
            map.getKey().setTranslationX(map.getValue());
        }

        int offset = UIUtils.dip2px(getContext(), 2);
        mReactCount.setTranslationX(horizontalPadding + iconWidth - offset);
        mReactFlag.setTranslationX(horizontalPadding + iconWidth);
        commentCount.setTranslationX(horizontalPadding + iconWidth + middleInterval - offset);
        mReshareCount.setTranslationX(horizontalPadding + iconWidth + 2 * (middleInterval) - offset);
        mCollectionsCount.setTranslationX(horizontalPadding + iconWidth + 3 * middleInterval - offset);
    }

    /**
     * Re-lays out the icons at once but leaves currentMode and the mode views as they are.
     */
    public void setShowingType(String type) {
        this.showingType = type;
        applyShowingType(type);
    }

    /**
     * Item uri; its path is the target of reaction and comment requests, and an empty value makes
     * isReplyBlocked stop sending and collecting.
     */
    String uri;
    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Values sent only with the tracking events; shareUri, when set, replaces uri in those events,
     * and galleryTopicId is package-visible and only read in this class.
     */
    String referUri;
    String shareUri;
    String itemType;
    String itemId;
    String galleryTopicId;
    public void setReplyCommentId(String commentId) {
        replyCommentId = commentId;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public void setSwitchModeAfterSend(boolean switchMode) {
        this.switchModeAfterSend = switchMode;
    }

    /**
     * Supplies the tracking fields; none of them affects the requests.
     */
    public final void setItemInfo(String itemId, String itemType, String referUri, String shareUri) {
        this.itemId = itemId;
        this.itemType = itemType;
        this.referUri = referUri;
        this.shareUri = shareUri;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    /**
     * Only stores the uri; updateSelectPicState must run afterwards to show the thumbnail and
     * enable send.
     */
    public void setSelectPicUri(Uri uri) {
        selectPicUri = uri;
    }

    /**
     * Shows the picker and widens the box's right padding to 40dp before updateSelectPicState,
     * which undoes both when canReplyImage is false. When muted the box and the picker are
     * disabled and a mute hint set on the box; in every case send starts disabled until text or a
     * picture enables it.
     */
    public void setCanReplyImage(boolean canReplyImage) {
        this.canReplyImage = canReplyImage;
        mSelectPicContainer.setVisibility(VISIBLE);
        mReplyContent.setPadding(mReplyContent.getPaddingLeft(),
                mReplyContent.getPaddingTop(),
                UIUtils.dip2px(getContext(), 40),
                mReplyContent.getPaddingBottom());
        updateSelectPicState();
        if (!muted) {
            mSelectPicContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectPicUri == null) {
                        // The cast needs the context to be an Activity.
                        GalleryActivity.startSingleSelection((Activity) getContext(), true);
                    } else {
                        // Tapping while a picture is selected removes it instead of opening the
                        // gallery.
                        selectPicUri = null;
                        updateSelectPicState();
                    }
                }
            });
            mSelectPicContainer.setEnabled(true);
            mReplyContent.setEnabled(true);
        } else {
            mReplyContent.setEnabled(false);
            mSelectPicContainer.setEnabled(false);
            if (isGroupTopicUri()) {
                mReplyContent.setHint(R.string.social_bar_grouo_topic_comment_mute_hint);
            } else {
                mReplyContent.setHint(R.string.social_bar_comment_mute_hint);
            }
        }
        mBtnSend.setEnabled(false);
    }

    /**
     * Brings the picker in line with canReplyImage and selectPicUri: with pictures off it is
     * hidden and the right padding drops to 10dp, otherwise 40dp leaves room for it. A selected
     * picture alone enables send, while an empty selection disables send only when the text is
     * blank.
     */
    public final void updateSelectPicState() {
        if (!canReplyImage) {
            mSelectPicContainer.setVisibility(GONE);
            mReplyContent.setPadding(mReplyContent.getPaddingLeft(),
                    mReplyContent.getPaddingTop(),
                    UIUtils.dip2px(getContext(), 10),
                    mReplyContent.getPaddingBottom());
            return;
        }

        mSelectPicContainer.setVisibility(VISIBLE);
        mReplyContent.setPadding(mReplyContent.getPaddingLeft(),
                mReplyContent.getPaddingTop(),
                UIUtils.dip2px(getContext(), 40),
                mReplyContent.getPaddingBottom());

        if (selectPicUri == null) {
            mSelectPicClose.setVisibility(View.INVISIBLE);
            mReplyGallery.setImageResource(R.drawable.chat_action_picture);
            if (TextUtils.isEmpty(mReplyContent.getText().toString().trim())) {
                mBtnSend.setEnabled(false);
            }
        } else {
            ImageLoaderManager.load(selectPicUri).fit().centerInside().into(mReplyGallery, null);
            mSelectPicClose.setVisibility(View.VISIBLE);

            mBtnSend.setEnabled(true);
        }
    }

    /**
     * Prepares a reply to parentComment: stores its id, shows a quote with the author's avatar,
     * name and text, and switches to input mode. A top-level comment, with no parentCid, keeps the
     * generic hint, while a nested one names its author. The comment is also kept as the box's tag
     * until resetReplyState clears it.
     */
    public void setComment(Comment parentComment) {
        replyCommentId = parentComment.id;
        if (TextUtils.isEmpty(parentComment.parentCid)) {
            mReplyContent.setHint(getContext().getString(R.string.social_bar_comment_hint));
        } else {
            mReplyContent.setHint(getContext().getString(R.string.comment_to_user, parentComment.author.name));
        }
        mReplyContent.setTag(parentComment);
        ImageLoaderManager.loadAvatar(parentComment.author.avatar, parentComment.author.gender)
                .fit().centerCrop()
                .into(mRefAvatar, null);
        mRefContent.setText(parentComment.text);
        mRefAuthorName.setText(parentComment.author.name + ": ");
        if (!muted) {
            mReplyContent.setEnabled(true);
        }
        Utils.showSoftInput2(mReplyContent);
        mRefComment.setVisibility(VISIBLE);
        // The keyboard is already requested above, so setInputMode is told not to show it; in a
        // non-default layout or when already in input mode the call changes nothing.
        setActionMode(MODE_INPUT, false, true);
    }

    public void setCommentLimit(int limit) {
        commentLimit = limit;
    }

    /**
     * Appends an @-mention of the author unless the box already contains that mention text,
     * registers the name and id with the helper, moves the cursor to the end and opens input mode.
     * Unlike setComment it leaves replyCommentId unchanged.
     */
    public void setUserReplyComment(Comment parentComment) {
        final User reference = parentComment.author;
        String replyContentString = this.mReplyContent.getText().toString();
        if (TextUtils.isEmpty(replyContentString)
                || !replyContentString.contains(ResponseStatusCommentHelper.toAtText(reference.name))) {
            this.mReplyContent.append(ResponseStatusCommentHelper.toAtText(reference.name));
            commentHelper.addAt(reference.name, reference.id);
            mReplyContent.setSelection(mReplyContent.getEditableText().length());
        }
        Utils.showSoftInput2(mReplyContent);
        setActionMode(MODE_INPUT, false, true);
    }

    /**
     * Runs after a 20ms delay; focusability is set again inside the runnable before focus and the
     * keyboard are requested.
     */
    public final void focusReplyInput() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mReplyContent.setFocusable(true);
                mReplyContent.setFocusableInTouchMode(true);
                mReplyContent.requestFocus();
                Utils.showSoftInput2(mReplyContent);
            }
        }, 20);

    }

    /**
     * Enters comment mode by setting currentMode directly rather than through setActionMode, so
     * the mode-change listener is not told. In the react-first layout only currentMode changes and
     * nothing animates.
     */
    @OnClick
    public void onCommentIconClick() {
        if (!actionEnabled) {
            return;
        }
        if (actionListener != null && actionListener.interceptCommentIcon()) {
            return;
        }
        currentMode = MODE_COMMENT;
        if (!TextUtils.equals(showingType, SHOWING_TYPE_REACT_FIRST_AND_NO_COLLECT)) {
            startCommentModeAnimation();
        }
        if (actionListener != null && actionListener.interceptCommentIconMode()) {
            return;
        }
    }

    /**
     * The listener is asked first, even when muted, so its side effects such as a login prompt
     * still happen; a true result leaves the mode unchanged.
     */
    @OnClick
    public void onCommentInputClick() {
        if (!actionEnabled) {
            return;
        }
        boolean focusWithoutSoftInput = false;
        if (actionListener != null) {
            focusWithoutSoftInput = actionListener.interceptCommentInput();
        }
        if (muted) {
            return;//禁言状态下，不弹起键盘，不修改当前 mode
        }
        if (!focusWithoutSoftInput) {
            // Switches to input mode with the keyboard; the intercept check after it runs once the
            // switch has already happened.
            setActionMode(MODE_INPUT, true, true);
            if (actionListener != null && actionListener.interceptInputMode()) {
                return;
            }
        }
    }

    @OnClick
    public void onReactFlagClick() {
        onReactClick();
    }

    @OnClick
    public void onReactCountClick() {
        onReactClick();
    }
    /**
     * Toggles the user's reaction: type 1 when not yet reacted, starting the vote animation at
     * once, and type 0 otherwise. The icon and reactCount change only when the response arrives,
     * and they follow the returned reactionType rather than what was sent. A guest gets the login
     * screen and nothing is sent.
     */
    @OnClick
    public void onReactClick() {
        if (!actionEnabled) {
            return;
        }
        if (actionListener != null && actionListener.interceptReact()) {
            return;
        }
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(getContext(), "source");
            return;
        }

        String reactionType;
        if (!reactChecked) {
            reactionType = "1";
            mReactAnimation.setVisibility(VISIBLE);
            mIconReact.setVisibility(INVISIBLE);
            mReactAnimation.addAnimatorListener(reactAnimationListener);


            // The asset matches the current theme and is loaded synchronously on the UI thread;
            // the result is kept in the composition field.
            if (blackTheme) {
                composition = LottieComposition.Factory.fromFileSync(getContext(), "small_vote.json");
            } else {
                composition = LottieComposition.Factory.fromFileSync(getContext(), "small_vote_white.json");
            }
            // 设置 composition
            mReactAnimation.setComposition(composition);

            mReactAnimation.playAnimation();

        } else {
            reactionType = "0";
        }

        String path = Uri.parse(uri).getPath();
        final HttpRequest.Builder builder = BaseApi.postReaction(path, reactionType);
        builder.listener = new Listener<React>() {
            @Override
            public void onSuccess(React react) {
                // reactionType 1 from the server marks the item as reacted, adds one to the count
                // and logs a click_like event with the item fields.
                if (react.reactionType == 1) {
                    setReactChecked(true);
                    reactCount += 1;
                    String itemId = SocialActionWidget.this.itemId;
                    String itemType = SocialActionWidget.this.itemType;
                    try {
                        JSONObject json = new JSONObject();
                        json.put("item_id", itemId);
                        json.put("item_type", itemType);
                        json.put("refer_uri", referUri);
                        if (TextUtils.isEmpty(shareUri)) {
                            json.put("uri", uri);
                        } else {
                            json.put("uri", shareUri);
                        }
                        if (!TextUtils.isEmpty(galleryTopicId)) {
                            json.put("gallery_topic_id", galleryTopicId);
                        }
                        Tracker.trackEvent(getContext(), "click_like", json.toString());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // Any other type counts as an undo and subtracts one; setReactCount hides the
                    // label once the count reaches zero or below.
                    reactCount -= 1;
                    setReactChecked(false);
                }
                setReactCount(reactCount);

                // The bus event carries the React and the uri, and its id depends on the new
                // reactChecked state, so listeners can tell a reaction from an undo.
                BusProvider.BusEvent event = null;

                Bundle args = new Bundle();
                args.putParcelable("react", react);
                args.putString("uri", uri);

                if (reactChecked) {
                    event = new BusProvider.BusEvent(1098, args);
                } else {
                    event = new BusProvider.BusEvent(1100, args);
                }

                BusProvider.getInstance().post(event);
            }
        };
        // An error leaves the widget's state as it was; a vote animation that already started
        // still plays to its end.
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return false;
            }
        };
        builder.body = this;
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    /**
     * Posts the typed comment: a 1500ms posting toast appears, then text-only comments go straight
     * to sendComment, while a picture is first prepared as a temp image on a background task.
     * switchModeAfterSend is captured now so a later change cannot affect this send. click_comment
     * is tracked at once, before the outcome is known; mute and login are checked later in
     * sendComment.
     */
    @OnClick
    public void onSendClick() {
        if (actionListener != null && actionListener.interceptSend()) {
            return;
        }
        final boolean switchMode = switchModeAfterSend;

        // The text is taken from the mention helper rather than straight from the box.
        final String text = commentHelper.getRealText();
        // The picker stays disabled while the send runs; every failure path and resetReplyState
        // enable it again.
        mSelectPicContainer.setEnabled(false);

        Toaster.showTextResWithViews(
                getContext(),
                R.string.toaster_feedback_comment_content_is_posting,
                1500,
                Utils.createLoadingView(getContext()),
                null, this);

        if (selectPicUri == null) {
            sendComment(text, null, switchMode);
        } else {
            final Callable<TempImage> callable = new Callable<TempImage>() {
                @Override
                public TempImage call() throws IOException {
                    return UploadImageUtils.prepareImageWithDefaults(
                            getContext(), selectPicUri, true);
                }
            };
            TaskBuilder.create(callable, new SimpleTaskCallback<TempImage>() {
                @Override
                public void onTaskSuccess(TempImage temp, Bundle params) {
                    // A non-zero orientation from the prepared image is handled as an error:
                    // nothing is sent, the picker is enabled again and the message from
                    // UploadImageUtils is shown.
                    if (temp.orientation != 0) {
                        mSelectPicContainer.setEnabled(true);
                        Toaster.showAltTextInWindow(getContext(),
                                UploadImageUtils.getErrorMessage(getContext(), temp), null, null);
                    } else {
                        sendComment(text, temp, switchMode);
                    }
                }

                @Override
                public void onTaskFailure(Throwable error, Bundle params) {
                    mSelectPicContainer.setEnabled(true);
                    Toaster.showAltTwoTextResInWindow(
                            getContext(), R.string.error_upload_file_decode_failed, null, null);
                }
            }, this).start();
        }
        trackClickComment(itemId, itemType);
    }

    /**
     * Returns at once when already white; otherwise makes the container and bar transparent, the
     * counters white, and picks white icons matching reactChecked and collectChecked. The divider
     * becomes INVISIBLE rather than GONE, so it keeps its space.
     */
    public final void switchToWhiteTheme() {
        if (!blackTheme) {
            return;
        }
        blackTheme = false;

        // 容器
        this.setBackgroundResource(R.color.transparent);
        mSocialActionBar.setBackgroundResource(R.color.transparent);

        // 文字
        commentCount.setTextColor(getResources().getColor(R.color.white));
        mReactCount.setTextColor(getResources().getColor(R.color.white));
        mReshareCount.setTextColor(getResources().getColor(R.color.white));
        mCollectionsCount.setTextColor(getResources().getColor(R.color.white));

        mIconComment.setImageResource(R.drawable.ic_coment_white);
        mIconReact.setImageResource(reactChecked ? R.drawable.ic_thumbed_up_white : R.drawable.ic_thumb_up_white);
        mIconReshare.setImageResource(R.drawable.ic_repost_white);
        mIconCollect.setImageResource(collectChecked ? R.drawable.ic_bookmarked_white : R.drawable.ic_bookmark_white);

        mDivider.setVisibility(INVISIBLE);
    }

    /**
     * Reverse of switchToWhiteTheme; the react icon comes from the thumb-up set even when
     * reactDown is set, until setReactChecked runs again.
     */
    public final void switchToBlackTheme() {
        if (blackTheme) {
            return;
        }
        blackTheme = true;

        //容器
        this.setBackgroundResource(R.color.black_transparent_20);
        mSocialActionBar.setBackgroundResource(R.color.white);

        // 文字
        commentCount.setTextColor(getResources().getColor(R.color.black_transparent_40));
        mReactCount.setTextColor(getResources().getColor(R.color.black_transparent_40));
        mReshareCount.setTextColor(getResources().getColor(R.color.black_transparent_40));
        mCollectionsCount.setTextColor(getResources().getColor(R.color.black_transparent_40));

        // 图标
        mIconComment.setImageResource(R.drawable.ic_coment_black50);
        mIconReact.setImageResource(reactChecked ? R.drawable.ic_thumbed_up_black50 : R.drawable.ic_thumb_up_black50);
        mIconReshare.setImageResource(R.drawable.ic_repost_black50);
        mIconCollect.setImageResource(collectChecked ? R.drawable.ic_bookmarked_black50 : R.drawable.ic_bookmark_black50);

        mDivider.setVisibility(VISIBLE);
    }

    /**
     * Muted widgets only get their mute hint back and return, leaving the posting toast from
     * onSendClick to time out. isReplyBlocked stops empty uris and opens login for guests. Send is
     * disabled while the request runs and each callback enables it again.
     */
    private void sendComment(String text, final TempImage temp, final boolean switchMode) {
        if (muted) {
            if (isGroupTopicUri()) {
                mReplyContent.setHint(R.string.social_bar_grouo_topic_comment_mute_hint);
            } else {
                mReplyContent.setHint(R.string.social_bar_comment_mute_hint);
            }
            mReplyContent.setOnClickListener(null);
            return;
        }
        if (isReplyBlocked()) {
            return;
        }
        mBtnSend.setEnabled(false);
        String status = Uri.parse(uri).getPath();
        // replyCommentId may be null, empty after a reset or a comment id; the file is attached
        // only when a picture was prepared.
        HttpRequest request = BaseApi.createCommentWithImage(status, text, replyCommentId, temp != null ? temp.file : null,
                new Listener<RefAtComment>() {
                    @Override
                    public void onSuccess(RefAtComment comment) {
                        mBtnSend.setEnabled(true);
                        Toaster.showTextResForDuration(getContext(),
                                R.string.status_create_comment_success,
                                1500,
                                AppContext.getApplication());
                        // Temp files are removed only when picture replies are enabled, after
                        // success and after failure alike.
                        if (canReplyImage) {
                            deleteTempImage(selectPicUri, temp);
                        }
                        // Clears the reply target, picture and keyboard before emptying the box;
                        // setText(null) also runs the TextWatcher, which disables send again after
                        // the enable above, and updateInputHint then shows the default hint.
                        resetReplyState(switchMode);
                        mReplyContent.setText(null);
                        updateInputHint();
                        BusProvider.BusEvent event = null;
                        Bundle args = new Bundle();
                        args.putParcelable("comment", comment);
                        args.putString("uri", uri);
                        event = new BusProvider.BusEvent(1057, args);
                        BusProvider.getInstance().post(event);
                    }
                }, new ErrorListener() {

                    @Override
                    public boolean onError(FrodoError error) {
                        // On failure the text stays in the box, so the user can send again.
                        mBtnSend.setEnabled(true);
                        if (canReplyImage) {
                            mSelectPicContainer.setEnabled(true);
                            deleteTempImage(selectPicUri, temp);
                        }
                        return false;
                    }
                }
        );
        request.body = this;
        FrodoApi.getInstance().submit(request);

    }

    /**
     * Deletes the prepared temp file on a background task whose caller is the application, so it
     * does not depend on this view. When the temp file has the same absolute path as the picked
     * picture it is kept, so the user's own picture is not deleted.
     */
    public final void deleteTempImage(final Uri selectPicUri, final TempImage temp) {
        if (temp == null || temp.file == null || !temp.file.exists()) {
            return;
        }
        Callable<Object> deleteFailedPic = new Callable<Object>() {
            @Override
            public Object call() {
                if (selectPicUri != null) {
                    String filePath = IOUtils.getPathFromUri(getContext(), selectPicUri);
                    if (!TextUtils.equals(temp.file.getAbsolutePath(), filePath)) {
                        temp.file.delete();
                    }
                } else {
                    temp.file.delete();
                }
                return null;
            }
        };
        TaskBuilder builder = TaskBuilder.create(deleteFailedPic);
        builder.caller = AppContext.getApplication();
        builder.start();
    }

    /**
     * Returns the input to a fresh state: no reply target, default hint, no quote, no picture,
     * keyboard hidden. The text itself is not cleared here. Only with switchMode does it go back
     * to comment mode, through setActionMode so the listener is told.
     */
    public final void resetReplyState(final boolean switchMode) {
        replyCommentId = "";
        mReplyContent.setTag(null);
        mReplyContent.setHint(R.string.send_comment);
        Utils.hideSoftInput(mReplyContent);
        mRefComment.setVisibility(GONE);
        selectPicUri = null;
        updateSelectPicState();
        mSelectPicContainer.setEnabled(true);

        if (switchMode) {
            setActionMode(MODE_COMMENT, false, true);
        }
    }

    /**
     * Tracks click_repost before the intercept check, so the event is logged even when the
     * listener blocks the action. Without interception it opens uri, and does nothing when uri is
     * empty.
     */
    @OnClick
    public void onReshareClick() {
        if (!actionEnabled) {
            return;
        }
        String itemId = SocialActionWidget.this.itemId;
        String itemType = SocialActionWidget.this.itemType;
        try {
            JSONObject json = new JSONObject();
            json.put("item_id", itemId);
            json.put("item_type", itemType);
            json.put("refer_uri", referUri);
            if (TextUtils.isEmpty(shareUri)) {
                json.put("uri", uri);
            } else {
                json.put("uri", shareUri);
            }
            if (!TextUtils.isEmpty(galleryTopicId)) {
                json.put("gallery_topic_id", galleryTopicId);
            }
            Tracker.trackEvent(getContext(), "click_repost", json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (actionListener != null && actionListener.interceptReshare()) {
            return;
        }
        if (!TextUtils.isEmpty(uri)) {
            Utils.openUri(uri);
        }

    }

    /**
     * Same tracking pattern as reshare but without galleryTopicId; then shows the add-to-list
     * dialog once isReplyBlocked passes, which needs a FragmentActivity context.
     */
    @OnClick
    public void onCollectClick() {
        if (!actionEnabled) {
            return;
        }
        String itemId = SocialActionWidget.this.itemId;
        String itemType = SocialActionWidget.this.itemType;
        try {
            JSONObject json = new JSONObject();
            json.put("item_id", itemId);
            json.put("item_type", itemType);
            json.put("refer_uri", referUri);
            if (TextUtils.isEmpty(shareUri)) {
                json.put("uri", uri);
            } else {
                json.put("uri", shareUri);
            }
            Tracker.trackEvent(getContext(), "add_to_doulist", json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (actionListener != null && actionListener.interceptCollect()) {
            return;
        }
        if (!isReplyBlocked()) {
            DoulistsUtils.showCreateDouListDialog((FragmentActivity) getContext(), uri);
        }
    }

    /**
     * True when there is no uri or no logged-in user; the second case also starts login, so
     * calling it twice for one action would open login twice.
     */
    private boolean isReplyBlocked() {
        if (TextUtils.isEmpty(uri)) {
            return true;
        }

        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(getContext(), "source");
            return true;
        }
        return false;
    }

    /**
     * Single entry point for mode changes that tells the mode-change listener. It is ignored when
     * the mode is already current or the showing type is not the default, so the react-first
     * layout changes no mode through here. isSoftInputShow matters only for input mode,
     * showAnimation only for the other two.
     */
    public final void setActionMode(int mode, boolean isSoftInputShow, boolean showAnimation) {
        if (mode == currentMode
                || !TextUtils.equals(showingType, SHOWING_TYPE_DEFAULT)) {
            return;
        }

        currentMode = mode;
        if (mode == MODE_ACTIONS) {
            setNormalMode(showAnimation);
        } else if (mode == MODE_COMMENT) {
            setCommentMode(showAnimation);
        } else if (mode == MODE_INPUT) {
            setInputMode(isSoftInputShow);
        }
        if (actionModeChangeListener != null) {
            actionModeChangeListener.onActionModeChanged(mode);
        }
    }

    /**
     * Zero or negative counts hide the label; positive ones are formatted by Utils.formatCount.
     */
    public void setCommentCount(int count) {
        if (count > 0) {
            commentCount.setVisibility(VISIBLE);
            commentCount.setText(Utils.formatCount(count));
        } else {
            commentCount.setVisibility(GONE);
        }
    }

    /**
     * Also stores the count, which onReactClick then moves by one per response.
     */
    public void setReactCount(int count) {
        reactCount = count;
        if (count > 0) {
            mReactCount.setVisibility(VISIBLE);
            mReactCount.setText(Utils.formatCount(count));
        } else {
            mReactCount.setVisibility(GONE);
        }
    }

    public void setReshareCount(int count) {
        if (count > 0) {
            mReshareCount.setVisibility(VISIBLE);
            mReshareCount.setText(Utils.formatCount(count));
        } else {
            mReshareCount.setVisibility(GONE);
        }
    }

    public void setCollectionCount(int count) {
        if (count > 0) {
            mCollectionsCount.setVisibility(VISIBLE);
            mCollectionsCount.setText(Utils.formatCount(count));
        } else {
            mCollectionsCount.setVisibility(GONE);
        }
    }

    public void setReactDown(boolean reactDown) {
        this.reactDown = reactDown;
    }

    /**
     * Sets reactDown first because setReactChecked reads it when choosing the icon.
     */
    public final void setReactState(boolean isReactChecked, boolean downReact) {
        setReactDown(downReact);
        setReactChecked(isReactChecked);
    }

    /**
     * Chooses among checked and unchecked, up and down icons in the black theme; the white theme
     * has only thumb-up icons. reactCount is not touched.
     */
    public void setReactChecked(boolean isReactChecked) {
        this.reactChecked = isReactChecked;
        if (reactChecked) {
            if (blackTheme) {
                mIconReact.setImageResource(reactDown ? R.drawable.ic_thumbed_down_black50 : R.drawable.ic_thumbed_up_black50);
            } else {
                mIconReact.setImageResource(R.drawable.ic_thumbed_up_white);
            }
        } else {
            if (blackTheme) {
                mIconReact.setImageResource(reactDown ? R.drawable.ic_thumb_down_black50 : R.drawable.ic_thumb_up_black50);
            } else {
                mIconReact.setImageResource(R.drawable.ic_thumb_up_white);
            }
        }
    }

    /**
     * Stores the state so a theme switch can repaint the matching bookmark icon.
     */
    public void setCollectChecked(boolean isCollectChecked) {
        this.collectChecked = isCollectChecked;
        if (collectChecked) {
            if (blackTheme) {
                mIconCollect.setImageResource(R.drawable.ic_bookmarked_black50);
            } else {
                mIconCollect.setImageResource(R.drawable.ic_bookmarked_white);
            }
        } else {
            if (blackTheme) {
                mIconCollect.setImageResource(R.drawable.ic_bookmark_black50);
            } else {
                mIconCollect.setImageResource(R.drawable.ic_bookmark_white);
            }
        }
    }

    /**
     * Returns to the four-icon bar. Animated, cancelRunningAnimators(false) first settles a
     * running comment animation, then a 300ms set shrinks the pill, fades the pill, hint and
     * counters, fades the comment icon in and slides the icons from compact to normal positions,
     * followed by a 30ms fade of the pill from 0.2 to 0 before it is hidden. Without animation the
     * views are snapped by resetNormalModeViews.
     */
    private void setNormalMode(boolean animation) {
        commentInputLayout.setVisibility(GONE);
        mSocialActionBar.setVisibility(VISIBLE);

        if (animation) {
            cancelRunningAnimators(false);
            ObjectAnimator burgerContentAlpha = ObjectAnimator.ofFloat(inputCommentFakeBg, View.ALPHA,
                    new float[]{0.2f, 0f});
            burgerContentAlpha.setDuration(30);
            burgerContentAlpha.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    inputCommentFakeBg.setVisibility(GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });

            ValueAnimator commentInputWidthAnimator = ValueAnimator.ofFloat(0, 1);
            commentInputWidthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // percent 0 gives the full pill width and 1 a square of inputFakeHeight; with
                    // 500 and 96 the width is 500 at the start, 298 halfway and 96 at the end.
                    float percent = (float) animation.getAnimatedValue();
                    inputCommentFakeBg.getLayoutParams().width =
                            (int) (inputFakeWidth - (inputFakeWidth - inputFakeHeight) * percent);
                    inputCommentFakeBg.requestLayout();
                }
            });

            ObjectAnimator commentInputAlpha = ObjectAnimator.ofFloat(inputCommentFakeBg, View.ALPHA,
                    new float[]{1f, 0.2f});

            ObjectAnimator commentInputHintAlpha = ObjectAnimator.ofFloat(inputCommentFakeText, View.ALPHA,
                    new float[]{1f, 0f});

            ObjectAnimator commentAlpha = ObjectAnimator.ofFloat(mIconComment, View.ALPHA,
                    new float[]{0f, 1f});

            ObjectAnimator reactTransX = ObjectAnimator.ofFloat(mIconReact,
                    View.TRANSLATION_X,
                    compactTranslations.get(mIconReact), normalTranslations.get(mIconReact));

            ObjectAnimator reactAnimationTransX = ObjectAnimator.ofFloat(mReactAnimation,
                    View.TRANSLATION_X,
                    compactTranslations.get(mReactAnimation), normalTranslations.get(mReactAnimation));

            ObjectAnimator shareTransX = ObjectAnimator.ofFloat(mIconReshare,
                    View.TRANSLATION_X,
                    compactTranslations.get(mIconReshare), normalTranslations.get(mIconReshare));

            ObjectAnimator collectTransX = ObjectAnimator.ofFloat(mIconCollect,
                    View.TRANSLATION_X,
                    compactTranslations.get(mIconCollect), normalTranslations.get(mIconCollect));

            // Counters stay transparent for the first 70% of the 300ms, about 210ms, and fade in
            // over the last 90ms as the icons settle.
            Keyframe kf0 = Keyframe.ofFloat(0, 0);
            Keyframe kf1 = Keyframe.ofFloat(0.7F, 0);
            Keyframe kf2 = Keyframe.ofFloat(1F, 1);
            // One PropertyValuesHolder is shared by six animators; each ObjectAnimator applies it
            // to its own target.
            PropertyValuesHolder pvhColor = PropertyValuesHolder.ofKeyframe(View.ALPHA, kf0, kf1, kf2);
            ObjectAnimator reactCountAnimator = ObjectAnimator.ofPropertyValuesHolder(mReactCount, pvhColor);
            ObjectAnimator commentCountAnimator = ObjectAnimator.ofPropertyValuesHolder(commentCount, pvhColor);
            ObjectAnimator shareCountAnimator = ObjectAnimator.ofPropertyValuesHolder(mReshareCount, pvhColor);
            ObjectAnimator reactFlagAlpha = ObjectAnimator.ofPropertyValuesHolder(mReactFlag, pvhColor);
            ObjectAnimator reactDragLineAlpha = ObjectAnimator.ofPropertyValuesHolder(mDragLine, pvhColor);
            ObjectAnimator collectCountAnimator = ObjectAnimator.ofPropertyValuesHolder(mCollectionsCount, pvhColor);

            AnimatorSet set1 = new AnimatorSet();
            set1.playTogether(commentInputWidthAnimator, commentInputAlpha, commentInputHintAlpha, commentAlpha,
                    reactTransX, reactAnimationTransX, shareTransX, collectTransX, reactCountAnimator, commentCountAnimator,
                    shareCountAnimator, reactFlagAlpha, reactDragLineAlpha, collectCountAnimator);
            set1.setDuration(300);
            set1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The comment icon is made visible at alpha 0 so its fade-in does not flash at
                    // full opacity.
                    mIconComment.setAlpha(0f);
                    mIconComment.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    inputCommentFakeText.setVisibility(GONE);
                }
            });
            normalModeAnimator = new  AnimatorSet();
            // The 30ms pill fade runs after the main set, because the main set leaves the pill at
            // alpha 0.2.
            normalModeAnimator.playSequentially(set1, burgerContentAlpha);
            normalModeAnimator.start();
        } else {
            resetNormalModeViews();
        }
        // The keyboard is hidden on both paths.
        Utils.hideSoftInput(mReplyContent);
    }

    /**
     * Snaps every view to the end state of the normal animation; also used after a running normal
     * animation is cancelled.
     */
    private void resetNormalModeViews() {
        inputCommentFakeBg.setVisibility(GONE);
        inputCommentFakeText.setVisibility(GONE);

        mIconComment.setVisibility(VISIBLE);
        mIconComment.setAlpha(1f);
        mSocialActionBar.setVisibility(VISIBLE);
        commentInputLayout.setVisibility(GONE);
        commentCount.setAlpha(1);
        mReactCount.setAlpha(1);
        mReactFlag.setAlpha(1);
        mReshareCount.setAlpha(1);
        mCollectionsCount.setAlpha(1);
        mDragLine.setAlpha(1f);

        for (Map.Entry<View, Float> map : normalTranslations.entrySet()) {
            map.getKey().setTranslationX(map.getValue());
        }
        Utils.hideSoftInput(mReplyContent);
    }

    /**
     * Both paths hide the real input and show the bar; the animated path leaves the rest to
     * startCommentModeAnimation.
     */
    private void setCommentMode(boolean animation) {
        commentInputLayout.setVisibility(GONE);
        mSocialActionBar.setVisibility(VISIBLE);

        if (animation) {
            startCommentModeAnimation();
        } else {
            setCompactModeViews();
        }
    }

    /**
     * Snaps to the end state of the comment animation: pill at full width, hint shown, comment
     * icon gone, counters and drag line transparent, icons at compact positions. Used without
     * animation and after a running comment animation is cancelled.
     */
    private void setCompactModeViews() {
        inputCommentFakeBg.setVisibility(VISIBLE);
        inputCommentFakeBg.getLayoutParams().width = (int) inputFakeWidth;
        inputCommentFakeBg.requestLayout();

        inputCommentFakeText.setVisibility(VISIBLE);
        mSocialActionBar.setVisibility(VISIBLE);
        commentInputLayout.setVisibility(GONE);

        mIconComment.setVisibility(GONE);
        commentCount.setAlpha(0);
        mReactCount.setAlpha(0);
        mReactFlag.setAlpha(0);
        mReshareCount.setAlpha(0);
        mCollectionsCount.setAlpha(0);
        mDragLine.setAlpha(0f);

        for (Map.Entry<View, Float> map : compactTranslations.entrySet()) {
            map.getKey().setTranslationX(map.getValue());
        }
        Utils.hideSoftInput(mReplyContent);
        updateInputHint();
    }

    /**
     * Non-default layouts are ignored here too, which also covers the direct call from
     * relayoutIfWidthChanged. Without the keyboard only the fake hint is refreshed.
     */
    private void setInputMode(boolean isSoftInputShow) {
        if (!TextUtils.equals(showingType, SHOWING_TYPE_DEFAULT)) {
            return;
        }
        commentInputLayout.setVisibility(VISIBLE);
        mSocialActionBar.setVisibility(GONE);
        if (isSoftInputShow) {
            if (!muted) {
                mReplyContent.setEnabled(true);
            }
            // Focus and the keyboard are requested even when muted; the disabled box then takes no
            // input.
            mReplyContent.requestFocus();
            Utils.showSoftInput2(mReplyContent);
        } else {
            updateInputHint();
        }
    }

    /**
     * Settles the opposite transition before a new one starts. With isComment true a comment
     * animation is about to start, so a running normal animation is cancelled and its views
     * snapped to the normal end state; if the comment animator is itself still running nothing is
     * cancelled. The false branch mirrors this for the normal direction.
     */
    private void cancelRunningAnimators(boolean isComment) {
        if (isComment) {
            if (commentModeAnimator != null && commentModeAnimator.isRunning()) {
                return;
            }
            if (normalModeAnimator != null && normalModeAnimator.isRunning()) {
                normalModeAnimator.cancel();
                resetNormalModeViews();
            }
        } else {
            if (normalModeAnimator != null && normalModeAnimator.isRunning()) {
                return;
            }
            if (commentModeAnimator != null && commentModeAnimator.isRunning()) {
                commentModeAnimator.cancel();
                setCompactModeViews();
            }
        }

    }

    /**
     * Mirror of the animated normal mode: a 30ms fade of the pill from 0 to 0.2 runs first, then a
     * 300ms set widens it from a square to full width, fades it and the hint in, fades the comment
     * icon out and slides the icons to compact positions. Counters drop from 1 to 0 in the first
     * 30%, about 90ms, and stay hidden. The hint is refreshed when the sequence starts and the
     * comment icon leaves the layout at the end.
     */
    private void startCommentModeAnimation() {
        cancelRunningAnimators(true);

        ObjectAnimator burgerContentAlpha = ObjectAnimator.ofFloat(inputCommentFakeBg,
                View.ALPHA, new float[]{0f, 0.2f});
        burgerContentAlpha.setDuration(30);
        burgerContentAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                inputCommentFakeBg.setAlpha(0f);
                inputCommentFakeBg.setVisibility(VISIBLE);
            }
        });

        ValueAnimator commentInputWidthAnimator = ValueAnimator.ofFloat(0, 1);
        commentInputWidthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                inputCommentFakeBg.getLayoutParams().width =
                        (int) (inputFakeHeight + (inputFakeWidth - inputFakeHeight) * percent);
                inputCommentFakeBg.requestLayout();
            }
        });

        ObjectAnimator commentInputAlpha = ObjectAnimator.ofFloat(inputCommentFakeBg, View.ALPHA,
                new float[]{0.2f, 1f});

        ObjectAnimator commentInputHintAlpha = ObjectAnimator.ofFloat(inputCommentFakeText, View.ALPHA,
                new float[]{0f, 1f});

        ObjectAnimator commentAlpha = ObjectAnimator.ofFloat(mIconComment, View.ALPHA,
                new float[]{1f, 0f});

        ObjectAnimator reactTransX = ObjectAnimator.ofFloat(mIconReact,
                View.TRANSLATION_X,
                normalTranslations.get(mIconReact), compactTranslations.get(mIconReact));

        ObjectAnimator reactAnimationTransX = ObjectAnimator.ofFloat(mReactAnimation,
                View.TRANSLATION_X,
                normalTranslations.get(mReactAnimation), compactTranslations.get(mReactAnimation));

        ObjectAnimator shareTransX = ObjectAnimator.ofFloat(mIconReshare,
                View.TRANSLATION_X,
                normalTranslations.get(mIconReshare), compactTranslations.get(mIconReshare));

        ObjectAnimator collectTransX = ObjectAnimator.ofFloat(mIconCollect,
                View.TRANSLATION_X,
                normalTranslations.get(mIconCollect), compactTranslations.get(mIconCollect));

        Keyframe kf0 = Keyframe.ofFloat(0, 1);
        Keyframe kf1 = Keyframe.ofFloat(0.3F, 0);
        Keyframe kf2 = Keyframe.ofFloat(1F, 0);
        PropertyValuesHolder pvhColor = PropertyValuesHolder.ofKeyframe(View.ALPHA, kf0, kf1, kf2);
        ObjectAnimator reactCountAnimator = ObjectAnimator.ofPropertyValuesHolder(mReactCount, pvhColor);
        ObjectAnimator commentCountAnimator = ObjectAnimator.ofPropertyValuesHolder(commentCount, pvhColor);
        ObjectAnimator shareCountAnimator = ObjectAnimator.ofPropertyValuesHolder(mReshareCount, pvhColor);
        ObjectAnimator reactFlagAlpha = ObjectAnimator.ofPropertyValuesHolder(mReactFlag, pvhColor);
        ObjectAnimator reactDragLineAlpha = ObjectAnimator.ofPropertyValuesHolder(mDragLine, pvhColor);
        ObjectAnimator collectCountAnimator = ObjectAnimator.ofPropertyValuesHolder(mCollectionsCount, pvhColor);

        AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(commentInputWidthAnimator, commentInputAlpha, commentInputHintAlpha, commentAlpha,
                reactTransX, reactAnimationTransX, shareTransX, collectTransX, reactCountAnimator, commentCountAnimator,
                shareCountAnimator, reactFlagAlpha, reactDragLineAlpha, collectCountAnimator);
        set1.setDuration(300);
        commentModeAnimator = new AnimatorSet();
        commentModeAnimator.playSequentially(burgerContentAlpha, set1);
        commentModeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                inputCommentFakeText.setAlpha(0);
                inputCommentFakeText.setVisibility(VISIBLE);
                updateInputHint();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIconComment.setVisibility(GONE);
            }
        });
        commentModeAnimator.start();
    }

    /**
     * Group-topic items always show their own mute text and ignore mutedHint; other muted items
     * use mutedHint when it is set. Unmuted, the hint follows the reply box.
     */
    private void updateInputHint() {
        if (muted) {
            if (isGroupTopicUri()) {
                inputCommentFakeText.setHint(R.string.social_bar_grouo_topic_comment_mute_hint);
            } else  if (TextUtils.isEmpty(mutedHint)) {
                inputCommentFakeText.setHint(R.string.social_bar_comment_mute_hint);
            } else {
                inputCommentFakeText.setHint(mutedHint);
            }
        } else {
            updateHintFromReply();
        }
    }

    /**
     * Shows an unsent draft as the fake input's hint, so collapsing to comment mode keeps the
     * draft visible; an empty box gives the default comment hint.
     */
    private void updateHintFromReply() {
        if (!TextUtils.isEmpty(mReplyContent.getText().toString())) {
            inputCommentFakeText.setHint(mReplyContent.getText().toString());
        } else {
            inputCommentFakeText.setHint(Res.getStringById(R.string.social_bar_comment_hint));
        }
    }
    /**
     * Created in the constructor and used by the TextWatcher, setAutoCompleteEnabled,
     * setUserReplyComment and onSendClick.
     */
    private ResponseStatusCommentHelper commentHelper;

    /**
     * Removes the vote listener and clears the animation only when the hosting activity is
     * finishing; a detach for another reason keeps them. The cast needs an Activity context.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Activity activity = (Activity) getContext();
        if (activity.isFinishing()) {
            if (reactAnimationListener != null) {
                mReactAnimation.removeAnimatorListener(reactAnimationListener);
                reactAnimationListener = null;
            }
            mReactAnimation.clearAnimation();
        }
    }
    // for react animation
    private LottieComposition composition;


    public void setOnActionModeChangeListener(OnActionModeChangeListener listener) {
        actionModeChangeListener = listener;
    }

    public OnActionModeChangeListener getOnActionModeChangeListener() {
        return actionModeChangeListener;
    }

    public void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    /**
     * Receives the MODE_ constant set by setActionMode; changes made by onCommentIconClick or
     * relayoutIfWidthChanged do not reach it.
     */
    public interface OnActionModeChangeListener {
        void onActionModeChanged(int mode);
    }

    private OnActionModeChangeListener actionModeChangeListener;
    /**
     * Each method runs before the matching default action and returning true skips that action;
     * interceptCommentIconMode and interceptInputMode are asked after the mode has already
     * changed, so their result undoes nothing.
     */
    public interface OnActionListener {
        boolean interceptReact();
        boolean interceptCollect();
        //默认行为是打开输入法并聚焦
        boolean interceptCommentInput();
        boolean interceptReshare();
        boolean interceptCommentIcon();
        boolean interceptCommentIconMode();
        boolean interceptInputMode();
        boolean interceptSend();
    }

    /**
     * Default listener: comment input is blocked for guests, who are sent to login, and for anyone
     * PostContentHelper.canPostContent refuses; react, reshare and collect check only
     * canPostContent, and the remaining hooks allow everything. interceptCollect is final, so
     * subclasses cannot change it.
     */
    public abstract static class OnActionAdapter implements OnActionListener {
        private Context context;

        public OnActionAdapter(Context context) {
            this.context = context;
        }
        @Override
        public boolean interceptCommentInput() {
            // Login is started with the application context rather than the stored one.
            if (!FrodoAccountManager.getInstance().isLogin()) {
                LoginUtils.login(AppContext.getApplication(), "source");
                return true;
            }
            return !PostContentHelper.canPostContent(context);
        }

        @Override
        public boolean interceptReact() {
            return !PostContentHelper.canPostContent(context);
        }

        @Override
        public boolean interceptReshare() {
            return !PostContentHelper.canPostContent(context);
        }

        @Override
        public final boolean interceptCollect() {
            return !PostContentHelper.canPostContent(context);
        }

        @Override
        public boolean interceptCommentIcon() {
            return false;
        }

        @Override
        public boolean interceptInputMode() {
            return false;
        }

        @Override
        public boolean interceptCommentIconMode() {
            return false;
        }

        @Override
        public boolean interceptSend() {
            return false;
        }
    }

    /**
     * Observes raw touches passed on by dispatchTouchEvent; it has no way to consume them.
     */
    public interface TouchEventDelegate {
        void dispatchTouch(MotionEvent motionEvent);
    }
    private OnActionListener actionListener;

    /**
     * Logs click_comment; a reply inside a group topic, where replyCommentId is non-empty, is
     * tagged reply_to_reply. It runs from onSendClick before sendComment's callbacks, so
     * replyCommentId still holds the current target.
     */
    private void trackClickComment(String itemId, String itemType) {
        try {
            JSONObject json = new JSONObject();
            json.put("item_id", itemId);
            json.put("item_type", itemType);
            json.put("refer_uri", referUri);
            if (isGroupTopicUri() && !TextUtils.isEmpty(replyCommentId)) {
                json.put("type", "reply_to_reply");
            }
            if (TextUtils.isEmpty(shareUri)) {
                json.put("uri", uri);
            } else {
                json.put("uri", shareUri);
            }
            if (!TextUtils.isEmpty(galleryTopicId)) {
                json.put("gallery_topic_id", galleryTopicId);
            }
            Tracker.trackEvent(getContext(), "click_comment", json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prefix match on uri; a null or empty uri does not count as a group topic.
     */
    private boolean isGroupTopicUri() {
        return !TextUtils.isEmpty(uri) && uri.startsWith("douban://talderex.com/group/topic");
    }
}
