/*
 * Builds and drives a group page header that shows the group's avatar, title, member count, intro,
 * notice board, linked subject card, pending-request badge, invitation panel and a join/quit
 * button. Everything reads the shared `group` field: `bindGroup` stores it and fills each section,
 * and `refreshState` and `updateStatusView` choose the button's text and style from the member
 * role. A tap on the button goes through `onFollowClick`, which picks an action by role and join
 * type, then `performFollowAction` and `requestGroupAction` send the request. On success the
 * returned role fields are copied back into `group`, `bindGroup` runs again and an update is
 * posted on the bus. `bindGroup` must run with a non-null group before the button handlers are
 * used, and the view must sit inside an Activity because several handlers cast the context to one.
 */
package com.talderex.frodo.group.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.image.ImageActivity;
import com.talderex.frodo.baseproject.login.DoubanLoginHelper;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.TwoStatusViewImpl;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.GroupUtils;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.activity.GroupIntroActivity;
import com.talderex.frodo.group.activity.GroupManagerActivity;
import com.talderex.frodo.group.activity.GroupMembersActivity;
import com.talderex.frodo.group.activity.GroupRequestsActivity;
import com.talderex.frodo.group.activity.JoinGroupRecommendActivity;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupHeaderView extends LinearLayout {

    @BindView(R.id.count)
    public TextView mFollowCount;
    @BindView(R.id.icon)
    public CircleImageView mGroupIcon;
    @BindView(R.id.follow_view)
    public TwoStatusViewImpl mFollowView;
    @BindView(R.id.title)
    public TextView mGroupTitle;
    @BindView(R.id.tv_group_intro)
    TextView mTvGroupIntro;
    @BindView(R.id.subject_title)
    TextView mSubjectTitle;
    @BindView(R.id.rating_bar)
    RatingBar mSubjectRating;
    @BindView(R.id.rating_text)
    TextView mSubjectRatingText;
    @BindView(R.id.subject_action_text)
    TextView mSubjectActionText;
    @BindView(R.id.cover)
    CircleImageView mSubjectCover;
    @BindView(R.id.invite_layout)
    LinearLayout mInviteLayout;
    @BindView(R.id.invite_title)
    TextView mInviteTitle;
    @BindView(R.id.accept_progress)
    FooterView mAcceptProgress;
    @BindView(R.id.accept_text)
    TextView mAcceptText;
    @BindView(R.id.accept_layout)
    FrameLayout mAcceptLayout;
    @BindView(R.id.reject_progress)
    FooterView mRejectProgress;
    @BindView(R.id.reject_text)
    TextView mRejectText;
    @BindView(R.id.reject_layout)
    FrameLayout mRejectLayout;
    @BindView(R.id.subject_layout)
    RelativeLayout mSubjectLayout;
    @BindView(R.id.subject_divider)
    View mSubjectDivider;
    @BindView(R.id.group_member_status_hint)
    TextView mGroupMemberStatusHint;
    @BindView(R.id.notice_board)
    RelativeLayout mNoticeBoard;
    @BindView(R.id.notice_board_content)
    TextView noticeBoardContent;
    @BindView(R.id.notice_board_right_arrow)
    ImageView noticeBoardRightArrow;
    @BindView(R.id.admin_request)
    LinearLayout mAdminRequest;
    @BindView(R.id.notification_text)
    TextView mNotificationText;

    /**
     * The group shown now, and the state that most methods share. It is null until `bindGroup`
     * gets a non-null group, and network callbacks change its fields in place and then call
     * `bindGroup` again, so it always holds the latest role.
     */
    public Group group;
    /**
     * Rebuilt by `createApplyDialog` on each request_join tap; `showApplyDialog` reads it right
     * after to attach its listener and show it.
     */
    private AlertDialog applyDialog;
    /**
     * Copied from `onFollowClick`'s argument on every tap. `performFollowAction` reads it to pick
     * between switching `mFollowView` at once and animating the status view it was passed.
     */
    private boolean shouldFollowAfterAction;

    /**
     * Starts as a reference to null rather than null itself, so `get()` can always be called on
     * it, and it is weak so the holder of the callback is not kept alive by this view.
     */
    private WeakReference<OnGroupUpdate> groupUpdateCallback = new WeakReference<>(null);

    public interface OnGroupUpdate {
    }

    /**
     * Both shorter constructors pass through to the three-argument one, so every path inflates the
     * layout and binds the views.
     */
    public GroupHeaderView(Context context) {
        this(context, null);
    }

    public GroupHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupHeaderView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's children become children of this LinearLayout
        // directly; this has to come before the ButterKnife bind, which looks the views up by id
        // inside this view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_header, this, true);
        setOrientation(LinearLayout.VERTICAL);
        // Binds the annotated fields, using this view as both the target and the source of the
        // views.
        ButterKnife.bind(this, this);
    }

    /**
     * Shows the admin's pending-request row only when a group is bound, the user is an admin and
     * `requestCount` is above zero; in every other case, including before any bind, the row is
     * hidden.
     */
    public final void updateAdminRequest() {
        if (group != null && group.isGroupAdmin() && group.requestCount > 0) {
            mAdminRequest.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(group.backgroundMaskColor)) {
                try {
                    // `Color.parseColor` throws IllegalArgumentException on a malformed string;
                    // the catch below then skips the tinting, but the count text and click handler
                    // further down are still set because they sit outside the try.
                    int maskColor = Color.parseColor(group.backgroundMaskColor);
                    ColorDrawable part1 = new ColorDrawable(Color.WHITE);
                    ColorDrawable part2 = new ColorDrawable(maskColor);
                    // An alpha of 26 out of 255 is about 10% opacity, so layering it over white
                    // gives a faint tint; for example a pure red mask gives roughly (255, 229,
                    // 229).
                    part2.setAlpha(26);
                    Drawable[] array = {part1, part2};
                    LayerDrawable layerDrawable = new LayerDrawable(array);
                    // `setBackground` only exists from API 16 (JELLY_BEAN), so older devices fall
                    // back to the deprecated `setBackgroundDrawable`; the same check recurs in
                    // `showInviteLayout`.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mAdminRequest.setBackgroundDrawable(layerDrawable);
                    } else {
                        mAdminRequest.setBackground(layerDrawable);
                    }
                    // A red rectangle with 8dp corners behind the request count makes a badge when
                    // a mask color is set.
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.RECTANGLE);
                    drawable.setCornerRadius(UIUtils.dip2px(getContext(), 8F));
                    drawable.setColor(Color.RED);
                    mNotificationText.setBackgroundDrawable(drawable);
                } catch (Exception ignored) {
                }
            } else {
                // With no mask color the count uses a white rounded background and the default
                // overlay text color.
                mNotificationText.setBackgroundResource(R.drawable.bg_white_round);
                mNotificationText.setTextColor(getResources().getColor(R.color.group_overlay_default));
            }
            mNotificationText.setText(String.valueOf(group.requestCount));
            mAdminRequest.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast needs the view to be hosted in an Activity, or the click throws
                    // ClassCastException.
                    GroupRequestsActivity.start((Activity) getContext(), group);
                }
            });

        } else {
            mAdminRequest.setVisibility(GONE);
        }
    }

    /**
     * Checks whether the text, drawn at the TextView's current text size with a plain Paint, is
     * wider than the screen minus 72dp. For a 1080px screen at density 3 the limit is 1080 - 216 =
     * 864px; empty text is never too wide.
     */
    private boolean isTextTooWide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Rect bounds = new Rect();
        Paint paint = new Paint();
        float textSize = textView.getTextSize();
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), bounds);
        int width = bounds.width();
        return width > UIUtils.getScreenWidth(getContext()) - UIUtils.dip2px(getContext(), 72F);
    }

    /**
     * Fills the whole header from the given group; a null group is ignored and the previous group
     * and views stay as they were. Network callbacks call it again after changing the role fields
     * so the button and panels follow the new state.
     */
    public final void bindGroup(final Group group) {
        if (group == null) {
            return;
        }
        this.group = group;
        // Runs after the field is assigned because `refreshState` and `updateStatusView` read
        // `this.group`, not the parameter.
        refreshState();
        mGroupTitle.setText(group.name);
        // `setTextSize(int)` takes sp units, so a title wider than the limit drops from 17sp to
        // 15sp.
        if (isTextTooWide(mGroupTitle, group.name)) {
            mGroupTitle.setTextSize(15);
        } else {
            mGroupTitle.setTextSize(17);
        }
        // Prefers the large avatar and falls back to the normal one; if both are empty the loader
        // shows the square placeholder.
        String largeAvatar = !TextUtils.isEmpty(group.largeAvatar) ? group.largeAvatar : group.avatar;
        ImageLoaderManager.load(largeAvatar)
                .fit().centerCrop().placeholder(R.drawable.group_40_square).into(mGroupIcon, null);
        // The avatar opens the full-size image only when there is a URL to open.
        if (!TextUtils.isEmpty(largeAvatar)) {
            mGroupIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageActivity.startByUrl((Activity) getContext(), largeAvatar);
                }
            });
        }

        // A group with zero members hides the count entirely instead of showing "0".
        if (group.memberCount == 0) {
            mFollowCount.setVisibility(GONE);
        } else {
            mFollowCount.setVisibility(VISIBLE);
            updateFollowCount(group.latestMembers, group.memberCount, group.memberName);
            mFollowCount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time rather than the parameter, so a later rebind
                    // passes the newer group to the members screen.
                    GroupMembersActivity.start((Activity) getContext(), GroupHeaderView.this.group);
                }
            });
        }
        // Taps on the button always pass shouldFollow as false, which makes `performFollowAction`
        // animate the button rather than switch it at once.
        mFollowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowClick(mFollowView, false);
            }
        });
        mTvGroupIntro.setText(buildIntroSpannable(group.desc));
        mTvGroupIntro.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.trackPageView(getContext(), "click_group_intro");
                // Unlike the members click, this passes the `group` captured when this bind ran.
                GroupIntroActivity.start(getContext(), group);
            }
        });

        // The notice board appears only when there is alert text; alertType "warning" gets the
        // warning colors and any other value the normal ones.
        if (TextUtils.isEmpty(this.group.alert)) {
            mNoticeBoard.setVisibility(GONE);
        } else {
            mNoticeBoard.setVisibility(VISIBLE);
            if (TextUtils.equals(this.group.alertType, "warning")) {
                mNoticeBoard.setBackgroundColor(Res.getColor(R.color.bg_notice_warning));
                noticeBoardContent.setTextColor(Res.getColor(R.color.text_color_notice_warning));
            } else {
                mNoticeBoard.setBackgroundColor(Res.getColor(R.color.bg_notice_normal));
                noticeBoardContent.setTextColor(Res.getColor(R.color.text_color_notice_normal));
            }
            noticeBoardContent.setText(this.group.alert);
            // The arrow and the click handler are added only when the alert carries a URI to open.
            if (!TextUtils.isEmpty(this.group.alertUri)) {
                noticeBoardRightArrow.setVisibility(VISIBLE);
                mNoticeBoard.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.trackPageView(AppContext.getApplication(), "click_group_announcement");
                        Utils.openUriWithFallback(AppContext.getApplication(), GroupHeaderView.this.group.alertUri);
                    }
                });
            }
        }
        // The subject card shows its cover, title, optional rating and action text, and opens the
        // subject when tapped.
        if (this.group.subjectCard != null) {
            mSubjectDivider.setVisibility(VISIBLE);
            mSubjectLayout.setVisibility(VISIBLE);
            ImageLoaderManager.load(this.group.subjectCard.coverUrl).into(mSubjectCover, null);
            mSubjectTitle.setText(this.group.subjectCard.title);
            // Stars and rating text become visible only when the card carries a rating object;
            // `updateSubjectRating` may still hide the stars if the value is not positive.
            if (this.group.subjectCard.rating != null) {
                mSubjectRating.setVisibility(VISIBLE);
                mSubjectRatingText.setVisibility(VISIBLE);
                if (this.group.subjectCard.rating != null) {
                    updateSubjectRating(this.group.subjectCard.rating.rating, this.group.subjectCard.rating.nullRatingReason);
                } else {
                    updateSubjectRating(null, null);
                }
            } else {
                mSubjectRating.setVisibility(GONE);
                mSubjectRatingText.setVisibility(GONE);
            }
            mSubjectActionText.setText(this.group.subjectCard.actionText);
            mSubjectLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time because a rebind may have replaced the group or
                    // removed its subject card after this listener was set.
                    if (GroupHeaderView.this.group == null || GroupHeaderView.this.group.subjectCard == null
                            || TextUtils.isEmpty(GroupHeaderView.this.group.subjectCard.uri)) {
                        return;
                    }
                    //subjectCard.uri和referUri相同则返回不刷新
                    if (getContext() instanceof BaseActivity) {
                        String referUri = ((BaseActivity) getContext()).getReferUri();
                        if (!TextUtils.isEmpty(referUri)) {
                            // Only paths are compared, so scheme and host are ignored; a refer URI
                            // ending in /subject/123 and a card URI ending in /subject/123 match
                            // and the current activity finishes instead of opening another copy.
                            Uri referUriData = Uri.parse(referUri);
                            Uri subjectCardUri = Uri.parse(GroupHeaderView.this.group.subjectCard.uri);
                            if (TextUtils.equals(referUriData.getPath(), subjectCardUri.getPath())) {
                                ((Activity) getContext()).finish();
                                return;
                            } else if (subjectCardUri.getPath().contains("/subject")
                                    && TextUtils.equals(referUriData.getLastPathSegment(),
                                    subjectCardUri.getLastPathSegment())) {
                                ((Activity) getContext()).finish();
                                return;
                            }
                        }
                    }
                    // Opens the card's URI only when neither return-to-caller case matched.
                    Utils.openUri(GroupHeaderView.this.group.subjectCard.uri);
                }
            });
        }
    }

    /**
     * Turns the group description into the intro line. An empty description shows a placeholder
     * string; otherwise the first newline becomes a space and the rest are removed, so "A\nB\nC"
     * becomes "A BC".
     */
    private Spannable buildIntroSpannable(String desc) {
        String groupIntro;
        if (TextUtils.isEmpty(desc)) {
            groupIntro = Res.getStringById(R.string.celebrity_intro_empty);
        } else {
            groupIntro = desc.replaceFirst("\n", " ").replaceAll("\n", "");
        }
        // The prefix ends with a full-width colon and is colored separately from the body by
        // `makeTwoColorSpannable`.
        String prefixGroupIntro = Res.getStringById(R.string.group_description) + "：";
        return makeTwoColorSpannable(prefixGroupIntro, groupIntro);
    }

    /**
     * Colors the head white and the tail with the white60 color; with a 5-character head the spans
     * cover [0,5) and [5, 5 + tail length).
     */
    private static Spannable makeTwoColorSpannable(String head, String tail) {
        Spannable span = new SpannableString(head + tail);
        span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, head.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setSpan(
                new ForegroundColorSpan(Res.getColor(R.color.white60)),
                head.length(),
                head.length() + tail.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return span;
    }

    /**
     * Shows stars and a one-decimal score for a positive rating value. A null rating or a value
     * not above zero hides the stars, resets them to 0 of 5, and shows the supplied reason text or
     * the no-rating string; the text view's visibility is left to the caller in that case.
     */
    private void updateSubjectRating(Rating rating, String ratingText) {
        if (rating == null || !(rating.value > 0)) {
            mSubjectRating.setVisibility(GONE);
            mSubjectRating.setNumStars(5);
            mSubjectRating.setMax(5);
            mSubjectRating.setIsIndicator(true);
            mSubjectRating.setRating(0);
            if (TextUtils.isEmpty(ratingText)) {
                mSubjectRatingText.setText(com.talderex.frodo.baseproject.R.string.no_rating_value);
            } else {
                mSubjectRatingText.setText(ratingText);
            }
            return;
        }
        mSubjectRating.setVisibility(VISIBLE);
        mSubjectRating.setNumStars(5);
        mSubjectRating.setMax(5);
        mSubjectRating.setIsIndicator(true);
        // A step of 0.5 lets the bar show half stars, so a star count of 3.5 shows three and a
        // half.
        mSubjectRating.setStepSize(0.5F);
        mSubjectRating.setRating(rating.getStarCount());
        mSubjectRatingText.setVisibility(VISIBLE);
        // One decimal, rounding half up from the decimal form of rating.value, so 8.25 shows as
        // 8.3 and 8 shows as 8.0.
        BigDecimal bigRating = new BigDecimal(String.valueOf(rating.value)).setScale(1, BigDecimal.ROUND_HALF_UP);
        mSubjectRatingText.setText(bigRating.toString());
        mSubjectRatingText.setVisibility(VISIBLE);
    }

    /**
     * Shows the invitation panel with accept and reject buttons; isAdmin picks the title text and
     * which pair of invitation API calls the buttons use.
     */
    private void showInviteLayout(final boolean isAdmin) {
        if (isAdmin) {
            mInviteTitle.setText(Res.getStringById(R.string.group_invite_title_admin));
        } else {
            mInviteTitle.setText(Res.getFormattedString(R.string.group_invite_title_member, group.name));
        }
        mInviteLayout.setVisibility(VISIBLE);
        // With a subject card the panel gets a fixed opaque background and only the accept button
        // takes the mask color, with 3dp corners; without a mask color just the accept text color
        // changes.
        if (this.group.subjectCard != null) {
            ColorDrawable bg = new ColorDrawable(Color.parseColor("#EDEDED"));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mInviteLayout.setBackgroundDrawable(bg);
            } else {
                mInviteLayout.setBackground(bg);
            }
            if (!TextUtils.isEmpty(this.group.backgroundMaskColor)) {
                try {
                    int maskColor = Color.parseColor(this.group.backgroundMaskColor);
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.RECTANGLE);
                    drawable.setCornerRadius(UIUtils.dip2px(getContext(), 3F));
                    drawable.setColor(maskColor);
                    mAcceptLayout.setBackgroundDrawable(drawable);
                } catch (Exception ignored) {
                }
            } else {
                mAcceptText.setTextColor(Res.getColor(R.color.common_title_color_new));
            }
        } else {
            // Without a subject card the panel uses the same white-plus-10%-mask tint as the admin
            // request row, and the accept button is filled with the full mask color.
            if (!TextUtils.isEmpty(this.group.backgroundMaskColor)) {
                try {
                    int maskColor = Color.parseColor(this.group.backgroundMaskColor);
                    ColorDrawable part1 = new ColorDrawable(Color.WHITE);
                    ColorDrawable part2 = new ColorDrawable(maskColor);
                    part2.setAlpha(26);
                    Drawable[] array = {part1, part2};
                    LayerDrawable layerDrawable = new LayerDrawable(array);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mInviteLayout.setBackgroundDrawable(layerDrawable);
                    } else {
                        mInviteLayout.setBackground(layerDrawable);
                    }
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.RECTANGLE);
                    drawable.setCornerRadius(UIUtils.dip2px(getContext(), 3F));
                    drawable.setColor(maskColor);
                    mAcceptLayout.setBackgroundDrawable(drawable);
                } catch (Exception ignored) {
                }
            } else {
                // With no mask color the accept button falls back to the white rounded background
                // with the default title color.
                mAcceptLayout.setBackgroundResource(R.drawable.bg_white_round);
                mAcceptText.setTextColor(Res.getColor(R.color.common_title_color_new));
            }
        }
        mAcceptLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress view replaces the accept label while the request runs; the error
                // handler swaps them back so the user can retry.
                mAcceptProgress.setVisibility(VISIBLE);
                mAcceptText.setVisibility(GONE);
                if (isAdmin) {
                    HttpRequest.Builder builder = GroupApi.acceptManagerInvitation(GroupHeaderView.this.group.id);
                    builder.listener = new Listener<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            mInviteLayout.setVisibility(GONE);
                            // Accepting a manager invitation makes the user a member admin and
                            // clears `invitedManager`, so the rebind below no longer takes either
                            // invite branch in `updateStatusView`.
                            GroupHeaderView.this.group.memberRole = Group.MEMBER_ROLE_MEMBER_ADMIN;
                            GroupHeaderView.this.group.invitedManager = false;
                            // The rebind runs `updateStatusView` with the new role, which restyles
                            // the button to match.
                            bindGroup(GroupHeaderView.this.group);
                            Toaster.showTextRes(getContext(), R.string.group_invite_title_admin_accept, this);
                        }
                    };
                    builder.errorListener = new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            mAcceptProgress.setVisibility(GONE);
                            mAcceptText.setVisibility(VISIBLE);
                            return false;
                        }
                    };
                    HttpRequest request = builder.build();
                    FrodoApi.getInstance().submit(request);
                } else {
                    HttpRequest.Builder builder = GroupApi.acceptInvitation(GroupHeaderView.this.group.id);
                    builder.listener = new Listener<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            mInviteLayout.setVisibility(GONE);
                            // Accepting a plain invitation makes the user a member; the rebind
                            // then shows the quit style.
                            GroupHeaderView.this.group.memberRole = Group.MEMBER_ROLE_MEMBER;
                            bindGroup(GroupHeaderView.this.group);
                        }
                    };
                    builder.errorListener = new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            mAcceptProgress.setVisibility(GONE);
                            mAcceptText.setVisibility(VISIBLE);
                            return false;
                        }
                    };
                    HttpRequest request = builder.build();
                    FrodoApi.getInstance().submit(request);
                }
            }
        });
        mRejectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejecting asks for confirmation first, with a message chosen by invite type; the
                // negative button has no listener, so it only closes the dialog.
                int tipStrID = isAdmin ?
                        R.string.group_invite_title_admin_reject : R.string.group_invite_title_member_reject;
                new AlertDialog.Builder(getContext())
                        .setTitle(tipStrID)
                        .setPositiveButton(R.string.group_invite_reject, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mRejectProgress.setVisibility(VISIBLE);
                                mRejectText.setVisibility(GONE);
                                if (isAdmin) {
                                    HttpRequest.Builder builder = GroupApi.rejectManagerInvitation(GroupHeaderView.this.group.id);
                                    builder.listener = new Listener<Object>() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            mInviteLayout.setVisibility(GONE);
                                            // Turning down a manager invitation keeps plain
                                            // membership: the role becomes MEMBER and
                                            // `invitedManager` is cleared, so the header falls
                                            // back to the member's quit button.
                                            GroupHeaderView.this.group.memberRole = Group.MEMBER_ROLE_MEMBER;
                                            GroupHeaderView.this.group.invitedManager = false;
                                            bindGroup(GroupHeaderView.this.group);
                                        }
                                    };
                                    builder.errorListener = new ErrorListener() {
                                        @Override
                                        public boolean onError(FrodoError error) {
                                            mRejectProgress.setVisibility(GONE);
                                            mRejectText.setVisibility(VISIBLE);
                                            return false;
                                        }
                                    };
                                    HttpRequest request = builder.build();
                                    FrodoApi.getInstance().submit(request);
                                } else {
                                    HttpRequest.Builder builder = GroupApi.rejectInvitation(GroupHeaderView.this.group.id);
                                    builder.listener = new Listener<Object>() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            mInviteLayout.setVisibility(GONE);
                                            // Turning down a plain invitation leaves the user as a
                                            // non-member, so the rebind shows the join button
                                            // again.
                                            GroupHeaderView.this.group.memberRole = Group.MEMBER_ROLE_NOT_MEMBER;
                                            bindGroup(GroupHeaderView.this.group);
                                        }
                                    };
                                    builder.errorListener = new ErrorListener() {
                                        @Override
                                        public boolean onError(FrodoError error) {
                                            mRejectProgress.setVisibility(GONE);
                                            mRejectText.setVisibility(VISIBLE);
                                            return false;
                                        }
                                    };
                                    HttpRequest request = builder.build();
                                    FrodoApi.getInstance().submit(request);
                                }
                            }
                        })
                        .setNegativeButton(R.string.group_invite_title_reject_cancel, null)
                        .create()
                        .show();
            }
        });
    }

    /**
     * A null argument is ignored, so the previous callback stays registered; the new one is held
     * only weakly.
     */
    public void setGroupUpdateCallback(OnGroupUpdate groupUpdateCallback) {
        if (groupUpdateCallback != null) {
            this.groupUpdateCallback = new WeakReference<>(groupUpdateCallback);
        }
    }

    /**
     * Picks one of four member-count strings: the simple forms when there is no latest-member
     * list, the longer forms otherwise, each with or without the member name. The list is only
     * checked for emptiness, never read.
     */
    private void updateFollowCount(List<User> users, int followerCount, String firstName) {
        if (users == null || users.size() == 0) {
            if (!TextUtils.isEmpty(firstName)) {
                mFollowCount.setText(getResources().getString(R.string.channel_join_follow_desc_with_nickname_simple,
                        followerCount, firstName));
            } else {
                mFollowCount.setText(getResources().getString(R.string.channel_join_follow_desc_simple, followerCount));
            }
            return;
        }

        if (!TextUtils.isEmpty(firstName)) {
            mFollowCount.setText(getResources().getString(R.string.channel_join_follow_desc_with_nickname,
                    followerCount, firstName));
        } else {
            mFollowCount.setText(getResources().getString(R.string.channel_join_follow_desc, followerCount));
        }
    }

    /**
     * Handles a tap on the join/quit button. Logged-out users are sent to login with the source
     * "group", and owners or admins go to the manager screen; everyone else gets an action chosen
     * by member role. It reads `group` without a null check, so it needs a prior successful
     * `bindGroup`.
     */
    public final void onFollowClick(final TwoStatusViewImpl statusView, boolean shouldFollow) {
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(getContext(), "group");
            return;
        }

        if (GroupUtils.isGroupOwnerValid(group) || group.isGroupAdmin()) {
            GroupManagerActivity.start((Activity) getContext(), group.id);
            return;
        }
        // Stored before the switch so the asynchronous paths reached from here read the value for
        // this tap.
        shouldFollowAfterAction = shouldFollow;
        switch (group.memberRole) {
            // not a member
            case Group.MEMBER_ROLE_NOT_MEMBER:
                // Join types are compared ignoring case here: "A" and "M" join directly, "R" opens
                // the application dialog, "I" shows a needs-invitation toast, and any other value
                // does nothing.
                if ("A".equalsIgnoreCase(group.joinType)) {
                    performFollowAction("join", statusView);
                    return;
                }
                if ("R".equalsIgnoreCase(group.joinType)) {
                    performFollowAction("request_join", statusView);
                    return;
                }
                if ("M".equalsIgnoreCase(group.joinType)) {
                    performFollowAction("join", statusView);
                    return;
                }
                if ("I".equalsIgnoreCase(group.joinType)) {
                    Toaster.showAltTwoTextRes(getContext(), R.string.message_need_invited, AppContext.getApplication());
                    notifyGroupUpdate();
                }
                break;

            // member or admin: confirm quitting
            case Group.MEMBER_ROLE_MEMBER:
            case Group.MEMBER_ROLE_MEMBER_ADMIN:
                // Both member roles confirm before quitting; only the admin dialog adds an extra
                // message. Confirming sends "quit" and cancelling posts a group update.
                if (group.memberRole == Group.MEMBER_ROLE_MEMBER_ADMIN) {
                    int msgQuitGroupByAdmin = R.string.msg_dialog_quit_group_by_admin;
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.title_dialog_quit_group)
                            .setMessage(msgQuitGroupByAdmin)
                            .setPositiveButton(R.string.title_dialog_quit_group_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    performFollowAction("quit", statusView);
                                }
                            })
                            .setNegativeButton(R.string.title_dialog_quit_group_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    notifyGroupUpdate();
                                }
                            })
                            .create()
                            .show();
                } else {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.title_dialog_quit_group)
                            .setPositiveButton(R.string.title_dialog_quit_group_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    performFollowAction("quit", statusView);
                                }
                            })
                            .setNegativeButton(R.string.title_dialog_quit_group_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    notifyGroupUpdate();
                                }
                            })
                            .create()
                            .show();
                }
                break;

            // invited
            case Group.MEMBER_ROLE_MEMBER_INVITED:
                // An invited user's button tap accepts the invitation through `joinGroup` with no
                // confirmation dialog.
                joinGroup();
                break;

            // Banned users and invites awaiting an admin get no action, only an update
            // notification.
            case Group.MEMBER_ROLE_MEMBER_BANNED:
            case Group.MEMBER_ROLE_MEMBER_INVITED_WAIT_FOR_ADMIN:
                notifyGroupUpdate();
                break;

            // join already requested
            case Group.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN:
                // A join request already pending gets an explanatory toast rather than a second
                // request.
                Toaster.showAltTextRes(getContext(), R.string.error_cant_request_join_group, getContext());
                notifyGroupUpdate();
                break;

            default:
                break;
        }
    }

    /**
     * Runs one of three actions. "join" and "quit" send the request and, if it was sent, update
     * the button right away to the expected role before the server answers; the server's role
     * later replaces it through `requestGroupAction`'s success handler. "request_join" first
     * checks that the user may post, then opens the application dialog.
     */
    private void performFollowAction(final String action, final TwoStatusViewImpl statusView) {
        if (TextUtils.equals("join", action)) {
            if (requestGroupAction(null, action, statusView)) {
                trackJoinGroup();
                updateStatusView(Group.MEMBER_ROLE_MEMBER);
                // A true flag switches `mFollowView` without animation, while the normal path
                // animates the status view that was passed in.
                if(shouldFollowAfterAction){
                    mFollowView.switchImmediately();
                } else {
                    statusView.switchWithAnimation();
                }
            }
        } else if (TextUtils.equals("request_join", action)) {
            if (!PostContentHelper.canPostContent(getContext())) {
                return;
            }
            showApplyDialog(action, statusView);
            // The join is tracked when the dialog opens, before the user submits or cancels an
            // application.
            trackJoinGroup();
        } else if (TextUtils.equals("quit", action)) {
            if (requestGroupAction(null, action, statusView)) {
                trackLeaveGroup();
                updateStatusView(Group.MEMBER_ROLE_NOT_MEMBER);
                if(shouldFollowAfterAction){
                    mFollowView.switchImmediately();
                } else {
                    statusView.switchWithAnimation();
                }
            }
        }
    }

    /**
     * Logs a join_group event whose JSON always has group_id and adds "source" only when the host
     * is a BaseActivity and the refer URIs give a non-empty type; a JSONException is only printed.
     */
    private void trackJoinGroup() {
        try {
            JSONObject object = new JSONObject();
            object.put("group_id", group.id);
            if (getContext() instanceof BaseActivity) {
                String uriType = GroupUtils.getUriType(
                        ((BaseActivity) getContext()).getReferUri(),
                        ((BaseActivity) getContext()).getReferBeforeUri());
                if (!TextUtils.isEmpty(uriType)) {
                    object.put("source", uriType);
                }
            }
            Tracker.trackEvent(getContext(), "join_group", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a pending invitation for the bound group. On success it sets the role to MEMBER,
     * adds one to memberCount and posts an update, but does not rebind the views; errors are
     * ignored and return false.
     */
    private void joinGroup() {
        HttpRequest.Builder builder = GroupApi.acceptInvitation(GroupHeaderView.this.group.id);
        builder.listener = new Listener<Object>() {
            @Override
            public void onSuccess(Object o) {
                GroupHeaderView.this.group.memberRole = Group.MEMBER_ROLE_MEMBER;
                GroupHeaderView.this.group.memberCount++;
                notifyGroupUpdate();
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return false;
            }
        };
        builder.body = GroupHeaderView.this;
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    @SuppressWarnings("SimplifiableIfStatement")
    private boolean canJoinDirectly() {
        switch (group.memberRole) {
            case Group.MEMBER_ROLE_NOT_MEMBER:
                if (TextUtils.equals("R", group.joinType)) {
                    return true;
                } else if (TextUtils.equals("A", group.joinType)) {
                    return true;
                } else if (group.isPrivate() && false) {
                    return true;
                } else {
                    return false;
                }

            case Group.MEMBER_ROLE_MEMBER_ADMIN:
            case Group.MEMBER_ROLE_MEMBER:
            case Group.MEMBER_ROLE_MEMBER_INVITED:
                return false;
        }
        return false;
    }

    /**
     * Shows the follow button and styles it for the group's current role; `bindGroup` runs it
     * first, before filling the other sections.
     */
    private void refreshState() {
        canJoinDirectly();
        mFollowView.setVisibility(VISIBLE);
        updateStatusView(group.memberRole);
    }

    /**
     * Styles the join/quit button and the invite panel for the given status, which may differ from
     * `group.memberRole` when the caller updates early. The hint text still comes from the group's
     * own role, and it is set only when non-empty, so an old hint text can stay while the view is
     * hidden.
     */
    private void updateStatusView(int status) {
        mFollowView.setVisibility(VISIBLE);
        String followButtonText = getFollowButtonText(status);
        if (!TextUtils.isEmpty(getStatusHint())) {
            mGroupMemberStatusHint.setText(getStatusHint());
        }
        // An invited user, or a member with a pending manager invitation, sees the invitation
        // panel; every other status hides it.
        if (status == Group.MEMBER_ROLE_MEMBER_INVITED) {
            showInviteLayout(false);
        } else if (status == Group.MEMBER_ROLE_MEMBER &&
                group.invitedManager) {
            showInviteLayout(true);
        } else {
            mInviteLayout.setVisibility(GONE);
        }
        // The branches run in order and the first match wins. Banned hides the button and shows
        // the hint; an invite hides the button because the panel replaces it; member and waiting
        // states get the selected transparent style; owners and admins get the hollow style;
        // everyone else gets the colored join style.
        if (status == Group.MEMBER_ROLE_MEMBER_BANNED) {
            mGroupMemberStatusHint.setVisibility(VISIBLE);
            mFollowView.setVisibility(GONE);
            if (status == Group.MEMBER_ROLE_MEMBER_INVITED_WAIT_FOR_ADMIN) {
                mGroupMemberStatusHint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_group_requested_join,
                        0, 0, 0);
            } else {
                mGroupMemberStatusHint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_group_banned_user,
                        0, 0, 0);
            }
        } else if ((status == Group.MEMBER_ROLE_MEMBER_INVITED) ||
                (status == Group.MEMBER_ROLE_MEMBER && group.invitedManager)) {
            // The button is hidden while the invitation panel is up, since accept and reject live
            // in the panel.
            mFollowView.setVisibility(GONE);
        } else if (status == Group.MEMBER_ROLE_MEMBER
                || status == Group.MEMBER_ROLE_MEMBER_INVITED_WAIT_FOR_ADMIN
                || status == Group.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN) {
            mFollowView.applySelectedTransparentWhiteStyle();
            mFollowView.setSelectedText(followButtonText);
            mFollowView.switchWithAnimation();
            mGroupMemberStatusHint.setVisibility(GONE);
        } else if (GroupUtils.isGroupOwnerValid(group) || group.isGroupAdmin()) {
            mFollowView.applyHollowWhiteStyle();
            mFollowView.setNormalText(followButtonText);
            mFollowView.switchWithAnimation();
            mGroupMemberStatusHint.setVisibility(GONE);
        } else {
            boolean applySended = false;
            // Uses the group's mask color for the join button, e.g. "#3366CC" gives 0xFF3366CC; a
            // missing or malformed color falls back to the default title color.
            if (!TextUtils.isEmpty(group.backgroundMaskColor)) {
                try {
                    int maskColor = Color.parseColor(group.backgroundMaskColor);
                    mFollowView.applyColoredStyle(maskColor);
                    applySended = true;
                } catch (IllegalArgumentException ignored) {
                }
            }
            if (!applySended) {
                mFollowView.applyColoredStyle(Res.getColor(R.color.common_title_color_new));
            }
            mFollowView.setNormalText(followButtonText);
            mFollowView.switchWithAnimation();
            mGroupMemberStatusHint.setVisibility(GONE);
        }
    }

    /**
     * Returns hint text only for a private group the user has not joined, for the two waiting
     * states and for banned users; every other role, including unknown ones, gives "".
     */
    private String getStatusHint() {
        switch (group.memberRole) {
            case Group.MEMBER_ROLE_NOT_MEMBER:
                if (TextUtils.equals("R", group.joinType)) {
                    return "";
                } else if (TextUtils.equals("A", group.joinType)) {
                    return "";
                } else if (group.isPrivate()) {
                    return getResources().getString(R.string.group_member_status_hint_private);
                } else {
                    return "";
                }
            case Group.MEMBER_ROLE_MEMBER_ADMIN:
                return "";
            case Group.MEMBER_ROLE_MEMBER:
                return "";
            case Group.MEMBER_ROLE_MEMBER_INVITED:
                return "";
            case Group.MEMBER_ROLE_MEMBER_INVITED_WAIT_FOR_ADMIN:
                return getResources().getString(R.string.group_member_status_hint_invited_wait_for_admin);
            case Group.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN:
                return getResources().getString(R.string.group_member_status_hint_requested_wait_for_admin);
            case Group.MEMBER_ROLE_MEMBER_BANNED:
                return getResources().getString(R.string.group_member_status_hint_banned);
            default:
                break;
        }
        return "";
    }

    /**
     * Picks the button label: the owner label wins over any status. A non-member sees apply for
     * join type "R", join for "A", the private hint for private groups and join otherwise; any
     * unlisted status also gives join.
     */
    private String getFollowButtonText(int status) {
        if (GroupUtils.isGroupOwnerValid(group)) {
            return getResources().getString(R.string.title_group_owner);
        }
        switch (status) {
            case Group.MEMBER_ROLE_NOT_MEMBER:
                // These comparisons are case-sensitive, unlike `onFollowClick`'s checks.
                if (TextUtils.equals("R", group.joinType)) {
                    return getResources().getString(R.string.group_menu_apply);
                } else if (TextUtils.equals("A", group.joinType)) {
                    return getResources().getString(R.string.group_menu_join);
                } else if (group.isPrivate()) {
                    return getResources().getString(R.string.group_member_status_hint_private);
                } else {
                    return getResources().getString(R.string.group_menu_join);
                }
            case Group.MEMBER_ROLE_MEMBER_ADMIN:
                return getResources().getString(R.string.title_group_owner);
            case Group.MEMBER_ROLE_MEMBER:
                return getResources().getString(R.string.title_group_action_quit);
            case Group.MEMBER_ROLE_MEMBER_INVITED:
                return getResources().getString(R.string.title_group_action_accept_invite);
            case Group.MEMBER_ROLE_MEMBER_INVITED_WAIT_FOR_ADMIN:
            case Group.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN:
                return getResources().getString(R.string.group_action_applyed_button);
            case Group.MEMBER_ROLE_MEMBER_BANNED:
                return getResources().getString(R.string.group_member_status_hint_banned);
        }
        return getResources().getString(R.string.group_menu_join);
    }

    /**
     * Sends a join, request_join or quit request and returns true as soon as it is submitted,
     * before any reply. It returns false without sending when the user may not post, and callers
     * then skip their early button update.
     */
    private boolean requestGroupAction(String reason, final String action, final TwoStatusViewImpl statusView) {
        if (!PostContentHelper.canPostContent(getContext())) {
            return false;
        }
        String groupUri = Uri.parse(group.uri).getPath();
        HttpRequest.Builder builder = GroupApi.joinGroup(groupUri, action, reason);
        builder.listener = new Listener<Group>() {
            @Override
            public void onSuccess(Group responseGroup) {
                Activity activity = (Activity) getContext();
                // Replies that arrive after the hosting activity started finishing are dropped, so
                // no dialog or rebind touches a closing screen.
                if (activity.isFinishing()) {
                    return;
                }

                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).dismissDialog();
                }
                // Join posts bus event 1083 and opens the join recommendations, request_join only
                // opens the recommendations, and quit posts event 1084. The bundles carry the
                // reply group and its id, falling back to the local id when the reply is null.
                if (TextUtils.equals("join", action)) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("group", responseGroup);
                    bundle.putString("group_id", responseGroup != null ? responseGroup.id : group.id);
                    BusProvider.getBus().post(new BusProvider.BusEvent(1083, bundle));
                    JoinGroupRecommendActivity.launch(activity, group.id, group.joinType);
                } else if (TextUtils.equals("request_join", action)) {
                    JoinGroupRecommendActivity.launch(activity, group.id, group.joinType);
                } else if (TextUtils.equals("quit", action)) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("group", responseGroup);
                    bundle.putString("group_id", responseGroup != null ? responseGroup.id : group.id);
                    BusProvider.getBus().post(new BusProvider.BusEvent(1084, bundle));
                }
                // A null or empty reply ends here, leaving the early button update in place
                // without syncing the role from the server.
                if (responseGroup == null || responseGroup.isEmpty()) {
                    return;
                }

                // Only the role, request count and invitation flag are copied from the reply into
                // the shared group; then the rebind redraws the header and the update is posted.
                GroupHeaderView.this.group.memberRole = responseGroup.memberRole;
                GroupHeaderView.this.group.requestCount = responseGroup.requestCount;
                GroupHeaderView.this.group.invitedManager = responseGroup.invitedManager;
                bindGroup(GroupHeaderView.this.group);
                notifyGroupUpdate();
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                Activity activity = (Activity) getContext();
                if (activity.isFinishing()) {
                    return true;
                }
                // Asks the status view to undo the early switch made before the request, then
                // closes any progress dialog of the host.
                statusView.resetOrDefer();
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).dismissDialog();
                }
                // API error code 4039 opens a bind-phone dialog whose positive button starts the
                // bind-phone flow with request code 119; this case returns true, every other error
                // returns false.
                if (error != null && error.apiError != null && error.apiError.code == 4039) {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.title_bind_phone)
                            .setMessage(R.string.msg_dialog_bind_phone)
                            .setPositiveButton(R.string.bind_phone_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // show bind phone
                                    DoubanLoginHelper.openBindPhone(
                                            (Activity) getContext(),
                                            119);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.bind_phone_cancel, null)
                            .create()
                            .show();
                    return true;
                }
                return false;
            }
        };
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
        return true;
    }

    /**
     * Shows the application dialog. The positive button's listener is replaced after the dialog is
     * shown, which stops the dialog closing on its own, so invalid input keeps it open with a
     * toast.
     */
    private void showApplyDialog(final String action, final TwoStatusViewImpl statusView) {
        final EditText input = createApplyDialog();
        applyDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                applyDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                String reason = input.getText().toString().trim();
                                // The trimmed reason must be 1 to 99 characters: 99 characters are
                                // sent, while 100 or more, or an empty reason, only show a toast.
                                if (reason.length() >= 100) {
                                    Toaster.showAltText(getContext(),
                                            getContext().getString(R.string.hint_apply_group_length, 100), this);
                                } else if (reason.length() == 0) {
                                    Toaster.showAltTextRes(getContext(), R.string.hint_apply_group_can_not_empty, this);
                                } else {
                                    // The button switches to the pending-request state before the
                                    // request is sent; `requestGroupAction`'s error handler asks
                                    // the status view to reset if the request fails.
                                    updateStatusView(Group.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN);
                                    statusView.switchWithAnimation();
                                    requestGroupAction(reason, action, statusView);
                                    applyDialog.dismiss();
                                }
                            }
                        });
            }
        });
        applyDialog.show();
    }

    /**
     * Builds a fresh dialog each time and stores it in `applyDialog` for `showApplyDialog`. The
     * layout is inflated without a parent because an AlertDialog view has none yet, and the
     * positive button gets a null listener here so that `showApplyDialog` can attach its own after
     * show.
     */
    @SuppressLint("InflateParams")
    private EditText createApplyDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_group_chat_apply, null);
        ((TextView) view.findViewById(R.id.message)).setText(group.name);
        EditText input = (EditText) view.findViewById(R.id.input);

        applyDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.join_group_apply)
                .setView(view)
                .setPositiveButton(R.string.action_apply, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        return input;
    }

    /**
     * Logs a leave_group event with only the group id; a JSONException is only printed.
     */
    private void trackLeaveGroup() {
        try {
            JSONObject object = new JSONObject();
            object.put("group_id", group.id);
            Tracker.trackEvent(getContext(), "leave_group", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts bus event 1085 carrying the current group so other screens can refresh from it.
     */
    private void notifyGroupUpdate() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("group", group);
        BusProvider.getBus().post(new BusProvider.BusEvent(1085, bundle));

        if (groupUpdateCallback != null && groupUpdateCallback.get() != null) {
            groupUpdateCallback.get();
        }
    }

    /**
     * Returns the avatar as a Bitmap: a BitmapDrawable hands back its own bitmap rather than a
     * copy, and any other drawable is drawn into a new ARGB_8888 bitmap at its intrinsic size.
     */
    public Bitmap getIconBitmap() {
        Bitmap bitmap;
        if (mGroupIcon.getDrawable() instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) mGroupIcon.getDrawable()).getBitmap();
        } else {
            Drawable drawable = mGroupIcon.getDrawable();
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    private int getMaxFollowItem() {
        return 5;
    }
}
