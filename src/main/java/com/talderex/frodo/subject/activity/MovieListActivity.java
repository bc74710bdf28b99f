/*
 * Shows a subject collection page. The page URI from the launching intent yields a collection id,
 * and loadSubject fetches that collection. The response fills the header, the cover gradients, the
 * share-card button, the cup progress and an embedded web fragment that holds the list itself.
 * Layout is fixed in two steps: a one-shot global layout listener sizes the toolbar and places the
 * header below it, and HeaderPreDrawListener later sizes the cover from the header's measured
 * height. Toolbar styling changes with the scroll offsets that MovieListToolBarLayout reports
 * through onOffsetUpdate. subjectCollection and title stay null until the first successful load,
 * so the share and share-card click handlers check subjectCollection before acting.
 */
package com.talderex.frodo.subject.activity;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarFragment;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.util.StatusBarCompat;
import com.talderex.frodo.baseproject.util.TagFilterWidget;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.ShareMenuView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.fragment.MovieListDialogFragment;
import com.talderex.frodo.subject.model.subjectcollection.SubjectCollectionItem;
import com.talderex.frodo.subject.util.PrefUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.subject.util.url.SubjectUriHandler;
import com.talderex.frodo.subject.util.url.SubjectUrlHandler;
import com.talderex.frodo.subject.view.MovieListToolBarLayout;
import com.talderex.frodo.subject.widget.MovieListWidget;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the EmptyView refresh listener and as the scroll-offset callback of its toolbar
 * layout. ButterKnife fills the bound fields below during onCreate, so they are null before bind
 * runs.
 */
public class MovieListActivity extends BaseActivity implements EmptyView.OnRefreshListener, MovieListToolBarLayout.OffsetUpdateCallback {
    @BindView(R.id.app_bar)
    AppBarLayout mAppBar;
    @BindView(R.id.cover_mask3)
    View mCoverMask3;
    @BindView(R.id.movie_toolbar)
    TitleCenterToolbar mMovieToolbar;
    @BindView(R.id.movie_toolbar_layout)
    RelativeLayout mMovieToolbarLayout;
    @BindView(R.id.movie_tool_bar_layout)
    MovieListToolBarLayout mToolBarLayout;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    @BindView(R.id.cover_layout)
    FrameLayout mCoverLayout;
    @BindView(R.id.cover)
    ImageView mCover;
    @BindView(R.id.cover_mask1)
    View mCoverMask1;
    @BindView(R.id.cover_mask2)
    View mCoverMask2;
    @BindView(R.id.header_info_layout)
    RelativeLayout mHeaderInfoLayout;
    @BindView(R.id.new_share_card_button)
    FrameLayout mNewShareCardButton;
    @BindView(R.id.new_share_card_button_text)
    TextView mNewShareCardButtonText;
    @BindView(R.id.title)
    TextView mHeaderTitle;
    @BindView(R.id.subtitle)
    TextView mSubtitle;
    @BindView(R.id.description)
    TextView mDescription;
    @BindView(R.id.tool_bar_divider)
    View mToolbarDivider;
    @BindView(R.id.cover_toolbar)
    View mCoverToolbar;
    @BindView(R.id.share)
    ShareMenuView mShareMenuView;
    @BindView(R.id.subject_list_my_data)
    LinearLayout mSubjectListMyData;
    @BindView(R.id.user_avatar)
    CircleImageView mUserAvatar;
    @BindView(R.id.finish_cup)
    ImageView mFinishCup;
    @BindView(R.id.done_count)
    TextView mDoneCount;
    @BindView(R.id.total_count)
    TextView mTotalCount;
    @BindView(R.id.bg_seen_movies_progress)
    View mSeenMoviesProgress;
    @BindView(R.id.title_info_layout)
    LinearLayout mTitleInfoLayout;
    @BindView(R.id.subject_list_cup_i_hint)
    TextView mSubjectListCupIHint;
    @BindView(R.id.skynet_entry_layout)
    RelativeLayout mSkynetEntryLayout;
    @BindView(R.id.skynet_mode_entry)
    TextView mSkynetModeEntry;
    /**
     * Stays empty when the page URI matches neither collection pattern; loadSubject is then called
     * with the empty id.
     */
    private String collectionId = "";
    String title;
    FrodoRexxarFragment rexxarFragment;
    public SubjectCollectionItem subjectCollection;
    /**
     * Set by the first updateCupProgress call that animates; later calls jump straight to the
     * final width.
     */
    boolean animated = false;
    public String referUri;
    /**
     * Can become null when the page URI has no event_source parameter. It is only read through
     * TextUtils.isEmpty, which treats null as empty.
     */
    String eventSource = "";
    /**
     * In-memory guard for the finished-cup dialog, checked together with the flag persisted in
     * PrefUtils.
     */
    boolean dialogShown = false;
    public String subjectUri;

    /**
     * The uri is stored under page_uri, the same key onCreate reads back.
     */
    public static void start(Activity activity, String uri) {
        Intent intent = new Intent(activity, MovieListActivity.class);
        intent.putExtra("page_uri", uri);
        activity.startActivity(intent);
    }

    @TargetApi(16)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_list);
        ButterKnife.bind(this);
        mPageUri = getIntent().getStringExtra("page_uri");
        if (!TextUtils.isEmpty(mPageUri)) {
            Uri uri = Uri.parse(mPageUri);
            eventSource = uri.getQueryParameter("event_source");
        }

        // The v2 pattern is tried first and takes the id from group 1; the URL form keeps the id
        // in group 2. If both patterns would match, the v2 group wins.
        Pattern subjectV2Pattern = SubjectUriHandler.subjectCollection.getPattern();
        Pattern subjectPattern = SubjectUrlHandler.subjectCollectionUrl.getPattern();
        Matcher m = subjectV2Pattern.matcher(mPageUri);
        Matcher n = subjectPattern.matcher(mPageUri);
        if (m.matches()) {
            collectionId = m.group(1);
        } else if (n.matches()) {
            collectionId = n.group(2);
        }

        hideToolBar();

        hideDivider();
        // The status bar is made translucent so the cover can extend under it, which is why the
        // status bar height is later added to the toolbar padding and to the cover height.
        StatusBarCompat.setStatusBarTranslucent(this, true);
        statusBarLightMode();

        mMovieToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        mMovieToolbar.setTitle("");
        mMovieToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The empty view starts hidden and only appears again if the load fails.
        mEmptyView.hide();
        loadSubject(collectionId);
        // Held weakly so that the toolbar layout's callback does not keep the activity reachable.
        mToolBarLayout.callbackRef = new WeakReference<>(this);
        mEmptyView.setRefreshListener(this);
        // Top padding pushes the toolbar contents below the translucent status bar.
        mMovieToolbarLayout.setPadding(0, getStatusBarHeight(), 0, 0);
        mMovieToolbarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after a layout pass, when measured sizes exist. Example: measured 168px
                // plus padding top 63 gives 231px. That value becomes the minimum height of both
                // collapsing views and the toolbar layout's own height.
                int height = mMovieToolbarLayout.getMeasuredHeight() + mMovieToolbarLayout.getPaddingTop();
                mToolBarLayout.setMinimumHeight(height);
                mCoverToolbar.setMinimumHeight(height);

                FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The header starts 10dp below the toolbar; HeaderPreDrawListener adds the same
                // 10dp when it sizes the cover.
                headerParams.setMargins(0, height + UIUtils.dpToPx(MovieListActivity.this, 10.0f), 0, 0);
                mHeaderInfoLayout.setLayoutParams(headerParams);
                ViewGroup.LayoutParams params1 = mMovieToolbarLayout.getLayoutParams();
                params1.height = height;
                mMovieToolbarLayout.setLayoutParams(params1);

                ((ViewGroup.MarginLayoutParams) mShareMenuView.getLayoutParams()).topMargin =
                        (Utils.getActionBarHeight(MovieListActivity.this) -
                                getResources().getDimensionPixelSize(R.dimen.share_menu_height)) / 2;
                // The margin set just above centres the share menu within the action bar height,
                // for example (168 − 96) / 2 = 36px. requestLayout applies the params that were
                // changed in place.
                mShareMenuView.requestLayout();

                // The listener removes itself so the sizing runs only once; before Jelly Bean the
                // older removeGlobalOnLayoutListener name is used.
                if (com.talderex.frodo.baseproject.util.Utils.isJellyBeanOrLater()) {
                    mMovieToolbarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mMovieToolbarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        mShareMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a collection has loaded.
                if (subjectCollection != null) {
                    ShareDialog.showSimple(MovieListActivity.this, subjectCollection, null, null);
                }
            }
        });

        // The avatar is shown only for a logged-in user, and it is loaded with the account's
        // avatar URL.
        if (FrodoAccountManager.getInstance().isLogin()) {
            User user = FrodoAccountManager.getInstance().getUser();
            mUserAvatar.setVisibility(View.VISIBLE);
            ImageLoaderManager.load(user.avatar).into(mUserAvatar, null);
        } else {
            mUserAvatar.setVisibility(View.GONE);
        }

        mNewShareCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens before a collection has loaded. A logged-out user is sent to
                // login and no request is submitted.
                if (subjectCollection == null) return;
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(MovieListActivity.this, null);
                    return;
                }

                // Submits a quick-mark request for the whole collection with an empty second
                // argument and the label chart. The error listener returns false for every error.
                HttpRequest.Builder builder = SubjectApi.quickMarkSeries(subjectCollection.id, "", "chart", referUri);
                builder.errorListener = new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        return false;
                    }
                };
                builder.submit();

                // JSONObject.put declares JSONException, so the tracking payload {source: id} is
                // built inside a try. A failure only prints the stack trace; the mark request has
                // already been submitted by then.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("source", subjectCollection.id);
                    Tracker.trackEvent(MovieListActivity.this, "click_create_reputation_poster", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void onRefreshClick() {
        // Reached from the empty view's refresh action after an error, and reloads the same id
        // parsed in onCreate.
        loadSubject(collectionId);
    }

    /**
     * Returns 0 below Lollipop, so no status bar allowance is added there. Otherwise it reads the
     * platform status_bar_height dimension and falls back to UIUtils when the identifier is
     * missing or the size comes back 0.
     */
    final int getStatusBarHeight() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return 0;
        }
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        if (statusBarHeight == 0) {
            statusBarHeight = UIUtils.getStatusBarHeight(this);
        }
        return statusBarHeight;
    }

    @Override
    public final void onOffsetUpdate(float scrollY) {
        // A scrollY at or below 0 gives an opaque white toolbar with the title, gray text, a dark
        // back arrow and a dark share icon. Any positive value clears the title and restores the
        // transparent, white-icon look set in onCreate.
        if (scrollY <= 0) {
            mMovieToolbar.setTitle(title);
            mMovieToolbarLayout.setBackgroundColor(Res.getColor(R.color.white));
            mMovieToolbar.setTitleTextColor(Res.getColor(R.color.douban_gray));
            mMovieToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
            mShareMenuView.setIconTheme(true);
        } else {
            mMovieToolbar.setTitle("");
            mMovieToolbar.setTitleTextColor(Res.getColor(R.color.white));
            mMovieToolbarLayout.setBackgroundColor(Res.getColor(R.color.transparent));
            mMovieToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
            mShareMenuView.setIconTheme(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate in this class parses the id from the intent, not from this bundle.
        outState.putString("name", collectionId);
    }

    /**
     * Fetches the collection asynchronously and applies it to the views in the success callback.
     * Each call, including a refresh, reapplies every view and replaces the web fragment.
     */
    private void loadSubject(String collectionId) {
        HttpRequest<SubjectCollectionItem> request = SubjectApi.getSubjectCollectionItem(collectionId, new Listener<SubjectCollectionItem>() {
            @Override
            public void onSuccess(SubjectCollectionItem response) {
                // A null response is ignored, leaving the page as it was.
                if (response == null) return;

                subjectCollection = response;
                title = subjectCollection.name;
                mEmptyView.hide();
                title = subjectCollection.name;

                // Without a header image the whole cover and header block is hidden, and the
                // toolbar gets a fixed-height cover strip further down instead.
                if (TextUtils.isEmpty(subjectCollection.headerBgImage)) {
                    mCoverToolbar.setVisibility(View.GONE);
                    mCoverLayout.setVisibility(View.GONE);
                    mHeaderInfoLayout.setVisibility(View.GONE);
                    mTitleInfoLayout.setVisibility(View.GONE);
                } else {
                    mTitleInfoLayout.setVisibility(View.VISIBLE);
                    mCoverToolbar.setVisibility(View.VISIBLE);
                    mCoverLayout.setVisibility(View.VISIBLE);
                    mHeaderInfoLayout.setVisibility(View.VISIBLE);
                    mHeaderTitle.setText(subjectCollection.name);
                    if (!TextUtils.isEmpty(subjectCollection.subtitle)) {
                        mSubtitle.setVisibility(View.VISIBLE);
                        mSubtitle.setText(subjectCollection.subtitle);
                    } else {
                        mSubtitle.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(subjectCollection.description)) {
                        mDescription.setVisibility(View.VISIBLE);
                        mDescription.setText(subjectCollection.description);
                    } else {
                        mDescription.setVisibility(View.GONE);
                    }

                    // The masks are painted only when a dark primary color is given and
                    // showHeaderMask is set; otherwise they keep their layout backgrounds.
                    if (subjectCollection.colorScheme != null && !TextUtils.isEmpty(subjectCollection.colorScheme.primaryColorDark) && subjectCollection.showHeaderMask) {
                        String dk = subjectCollection.colorScheme.primaryColorDark;
                        // Color.parseColor needs a leading '#', so 1A2B3C becomes #1A2B3C. Each
                        // gradient runs from that color to 0, which is fully transparent, in its
                        // own direction.
                        dk = dk.startsWith("#") ? dk : "#" + dk;
                        int color = Color.parseColor(dk);

                        GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color, 0});
                        mCoverMask1.setBackground(gd1);

                        GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{color, 0});
                        mCoverMask2.setBackground(gd2);

                        GradientDrawable gd3 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, 0});
                        mCoverMask3.setBackground(gd3);
                    }
                }

                showSkynetEntry(response);

                mToolbarDivider.setVisibility(View.GONE);
                // The offset is 48 when a skynetModel is present. Without an image it lengthens
                // the strip, 72 + 48 = 120dp; with an image HeaderPreDrawListener subtracts it
                // from the cover height.
                int offset = 0;
                if (response.skynetModel != null) {
                    offset = 48;
                }
                if (TextUtils.isEmpty(subjectCollection.headerBgImage)) {
                    int height = UIUtils.dpToPx(MovieListActivity.this, 72 + offset);
                    mMovieToolbar.setTitle(title);
                    mMovieToolbar.setTitleTextColor(Res.getColor(R.color.douban_gray));
                    mShareMenuView.setIconTheme(true);
                    mMovieToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    mCoverLayout.setLayoutParams(params);
                } else {
                    // The cover height depends on the header's measured height, which is known
                    // only at the next draw, so sizing is deferred to a pre-draw listener.
                    mHeaderInfoLayout.getViewTreeObserver().addOnPreDrawListener(new HeaderPreDrawListener(MovieListActivity.this, offset, subjectCollection));
                }

                // Only movie and tv collections get the share-card button, each with its own
                // label; other types hide it.
                if (TextUtils.equals(subjectCollection.subjectType, "movie") ||
                        TextUtils.equals(subjectCollection.subjectType, "tv")) {
                    mNewShareCardButton.setVisibility(View.VISIBLE);
                    if (TextUtils.equals(subjectCollection.subjectType, "movie")) {
                        mNewShareCardButtonText.setText(R.string.movie_list_cup_new_share_card_movie);
                    } else {
                        mNewShareCardButtonText.setText(R.string.movie_list_cup_new_share_card_tv);
                    }
                } else {
                    mNewShareCardButton.setVisibility(View.GONE);
                }

                // ark_column collections hide the personal progress row and the cup. Other types
                // fill the hint with the rating word for their subject type.
                if (TextUtils.equals(subjectCollection.subjectType, "ark_column")) {
                    mSubjectListMyData.setVisibility(View.GONE);
                    mFinishCup.setVisibility(View.GONE);
                } else {
                    mSubjectListMyData.setVisibility(View.VISIBLE);
                    mFinishCup.setVisibility(View.VISIBLE);
                    mSubjectListCupIHint.setText(Res.getFormattedString(R.string.movie_list_cup_i_seen_seen, Res.getStringById(Utils.getRatingLabelResIdByType(response.subjectType))));
                }

                // doneCount and total arrive as strings and are parsed inside updateCupProgress.
                updateCupProgress(response.doneCount, response.total);

                // The list content comes from a partial URI keyed by collection id. When present,
                // event_source is forwarded as its only query parameter.
                String rexxarUrl = String.format("douban://partial.talderex.com/subject_collection/%1$s/_content", subjectCollection.id);
                if (!TextUtils.isEmpty(eventSource)) {
                    rexxarUrl += "?event_source=" + eventSource;
                }
                rexxarFragment = FrodoRexxarFragment.newSwipeInstance(rexxarUrl);
                rexxarFragment.addWidget(new MovieListWidget());
                rexxarFragment.addWidget(new TagFilterWidget());
                // commitAllowingStateLoss lets the replace go through even when the response
                // arrives after state has been saved, a case where commit would throw.
                getSupportFragmentManager().beginTransaction().replace(R.id.web_fragment, rexxarFragment).commitAllowingStateLoss();
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // A finishing activity gets no error view. Otherwise the message goes into the
                // empty view, whose refresh action calls loadSubject again.
                if (isFinishing()) return false;
                mEmptyView.showError(error.errString);
                return false;
            }
        });
        FrodoApi.getInstance().submit(request);
    }

    /**
     * Shows the entry row only when the item has a skynetModel, with its video count in the label.
     * A click opens its playUri through openUriWithFallback.
     */
    public final void showSkynetEntry(SubjectCollectionItem item) {
        if (item.skynetModel != null) {
            mSkynetEntryLayout.setVisibility(View.VISIBLE);
            if (item.skynetModel != null) {
                mSkynetModeEntry.setText(Res.getFormattedString(R.string.skynet_wish_playlist_header, item.skynetModel.videoCount));
            }
            mSkynetEntryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    com.talderex.frodo.baseproject.util.Utils.openUriWithFallback(MovieListActivity.this, item.skynetModel.playUri);
                }
            });
        } else {
            mSkynetEntryLayout.setVisibility(View.GONE);
        }
    }

    public final void updateCupProgress(String doneCount, String totalCount) {
        // A cup counts as finished only when done equals total and is above 0, so 0 of 0 stays on
        // the gray branch. Integer.equals compares values, not identities.
        if (Integer.valueOf(doneCount).equals(Integer.valueOf(totalCount)) && Integer.valueOf(doneCount) > 0) {
            mFinishCup.setBackgroundResource(R.drawable.ic_badge_trophy_l);
            mSeenMoviesProgress.setBackgroundResource(R.drawable.bg_seen_movies_progress_all);
            FrameLayout.LayoutParams lparam = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Only the first call animates, from width 0 to 100dp over 700ms. Later calls set the
            // bar to full parent width at once.
            if (!animated) {
                ValueAnimator animator = ValueAnimator.ofInt(0, UIUtils.dpToPx(this, 100));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int val = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = mSeenMoviesProgress.getLayoutParams();
                        layoutParams.width = val;
                        mSeenMoviesProgress.setLayoutParams(layoutParams);
                    }
                });
                animator.setDuration(700);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
                animated = true;
            } else {
                mSeenMoviesProgress.setLayoutParams(lparam);
            }

            // Half a second later, a logged-in user who has not yet seen the finished-cup dialog
            // for this collection is shown it. The in-memory flag and the stored preference both
            // block repeats, the latter across launches.
            mAppBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        return;
                    }

                    if (dialogShown || PrefUtils.isFinishedCupShowed(MovieListActivity.this, subjectCollection.id)) {
                        return;
                    }

                    MovieListDialogFragment.showDialog(MovieListActivity.this, subjectCollection.subjectType);
                    dialogShown = true;
                    PrefUtils.markFinishedCupShowed(MovieListActivity.this, subjectCollection.id);
                }
            }, 500);
        } else {
            mFinishCup.setBackgroundResource(R.drawable.ic_badge_trophy_gray_l);
            mSeenMoviesProgress.setBackgroundResource(R.drawable.bg_seen_movies_progress);
            // Example: 100dp at density 2 is 200px, and 3 of 10 gives 200 × 3 / 10 = 60px of bar
            // width.
            int mProgressLen = (int) (UIUtils.dpToPx(this, 100) * Float.valueOf(doneCount) / Float.valueOf(totalCount));
            // Animates from 0 to the computed width only on the first call; later calls set the
            // width directly.
            if (!animated) {
                ValueAnimator animator = ValueAnimator.ofInt(0, mProgressLen);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int val = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = mSeenMoviesProgress.getLayoutParams();
                        layoutParams.width = val;
                        mSeenMoviesProgress.setLayoutParams(layoutParams);
                    }
                });
                animator.setDuration(700);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
                animated = true;
            } else {
                FrameLayout.LayoutParams lparam = new FrameLayout.LayoutParams(
                        mProgressLen, ViewGroup.LayoutParams.MATCH_PARENT);
                mSeenMoviesProgress.setLayoutParams(lparam);
            }
        }

        // The done count is shown as the given string; the total goes through a formatted string
        // resource.
        mDoneCount.setText(doneCount);
        mTotalCount.setText(Res.getFormattedString(R.string.movie_list_cup_total_count, totalCount));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1208 is handled. Its integer extra, 0 when
        // absent, is passed as text together with subjectUri to the web view.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1208) {
                int timeStamp =  data.getIntExtra("integer", 0);
                rexxarFragment.rexxarView.notifyResult(subjectUri, timeStamp + "");
            }
        }
        // super runs for every result, after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
