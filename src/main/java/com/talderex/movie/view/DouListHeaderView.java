/*
 * Builds the header of a list detail screen: it inflates its own layout, binds child views with
 * ButterKnife, and then bind() fills the title, counts subtitle, cover, intro, creator row, follow
 * button and cover-change button from one DouList. A tap on the follow button sends the owner to
 * rename the list, a signed-out user to login, and anyone else through toggleFollowWithView. That
 * method restyles the button before the request, and only on success updates the shared DouList,
 * posts a bus event and shows a toast. The DouList last given to bindInfo is kept so refreshCover
 * can redraw the cover later. Several click handlers cast getContext() to Activity, so the view
 * must be hosted directly by an Activity.
 */
package com.talderex.movie.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.SetDoulistNameActivity;
import com.talderex.frodo.baseproject.image.DoulistCoverUpdateActivity;
import com.talderex.frodo.baseproject.util.ViewHelper;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.TwoStatusViewImpl;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.movie.MovieApi;
import com.talderex.movie.R;
import com.talderex.movie.activity.DouListFollowersActivity;
import com.talderex.movie.activity.IntroActivity;

public class DouListHeaderView extends FrameLayout {

    @BindView(R.id.content_layout)
    View contentLayout;

    @BindView(R.id.header_info_layout)
    LinearLayout mHeaderInfoLayout;

    @BindView(R.id.header_cover)
    CircleImageView mHeaderCover;

    @BindView(R.id.cover_change_btn)
    FrameLayout mFLCoverChange;

    @BindView(R.id.content_title)
    TextView contentTitle;

    @BindView(R.id.content_subtitle)
    TextView contentSubtitle;

    @BindView(R.id.content_intro_layout)
    View mBriefContainer;

    @BindView(R.id.content_intro_text)
    AutoLinkTextView mBriefContent;

    @BindView(R.id.content_creator_layout)
    LinearLayout contentCreatorLayout;

    @BindView(R.id.creator_avatar)
    CircleImageView creatorAvatar;

    @BindView(R.id.content_creator)
    TextView contentCreator;

    @BindView(R.id.content_update_time)
    TextView contentUpdateTime;

    @BindView(R.id.follow_view)
    TwoStatusViewImpl mFollowView;

    /**
     * Last list passed to bindInfo; refreshCover reads it, so it is null until the first non-null
     * bind.
     */
    private DouList doulist;
    boolean bound = false;

    /**
     * Request code passed to DoulistCoverUpdateActivity when the owner taps the cover-change
     * button; it is public so the host can change it before that tap and match the result it gets
     * back.
     */
    public int requestCode = 2001;

    public DouListHeaderView(Context context) {
        super(context);
        setup(context);
    }

    public DouListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    @BindView(R.id.arrow)
    ImageView mArrow;

    /**
     * Inflates with attachToRoot true so the layout's views become children of this FrameLayout,
     * then binds the annotated fields. Every other method relies on those fields being non-null.
     */
    private void setup(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.layout_doulist_detail_header, this, true);
        ButterKnife.bind(this, this);
        // INVISIBLE, unlike GONE, keeps the follow button's space in the layout, so the header
        // height does not change when bind() shows it.
        hideFollowView();
    }

    public final void hideFollowView() {
        mFollowView.setVisibility(INVISIBLE);
    }

    public final void showFollowView() {
        mFollowView.setVisibility(VISIBLE);
    }

    /**
     * Fixed 28dp converted to pixels for the current screen density; it does not measure the
     * button.
     */
    public int getFollowBtnHeight() {
        return UIUtils.dp2px(getContext(), 28);
    }

    /**
     * A null list is ignored, so the header keeps whatever it showed before.
     */
    public final void bind(final DouList a) {
        if (a == null) {
            return;
        }
        // bindInfo runs first because it stores the list in doulist and fills the text rows; the
        // follow button is made visible only after its style and click handler are set.
        bindInfo(a);
        bindFollowView(a);
        showFollowView();

        setChangeBtnView(a);
    }

    /**
     * Only the owner, as decided by isOwner, sees the cover-change button; for everyone else it is
     * GONE, so it takes no space.
     */
    private void setChangeBtnView(final DouList a) {
        if (!isOwner(a)) {
            mFLCoverChange.setVisibility(GONE);
            return;
        }
        mFLCoverChange.setVisibility(VISIBLE);
        mFLCoverChange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = a.coverUrl;
                // Sends the current coverUrl and the whole list to the cover editor, which answers
                // the hosting Activity under requestCode.
                DoulistCoverUpdateActivity.launch((Activity) getContext(), requestCode, a, url, "from_banner");
            }
        });
    }

    private void bindInfo(final DouList a) {
        contentSubtitle.setVisibility(VISIBLE);
        // An empty or null title leaves the previous text in place instead of clearing it.
        if (!TextUtils.isEmpty(a.title)) {
            contentTitle.setText(a.title.trim());
        }
        doulist = a;
        bindCover(a);
        // Builds the subtitle from the counts; for example, itemCount 12 and followersCount 3 give
        // "12个内容 · 3人关注 " (with a trailing space), and followersCount 0 gives just "12个内容".
        StringBuilder pageProgress = new StringBuilder();
        pageProgress.append(a.itemCount + "个内容");
        // The subtitle becomes a link to the followers screen, with a forward arrow drawable, only
        // when there is at least one follower.
        if (a.followersCount > 0) {
            pageProgress.append(" · " + a.followersCount + "人关注 ");
            contentSubtitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DouListFollowersActivity.start((Activity) getContext(), a.id);
                }
            });

            contentSubtitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_forward_xs_black50, 0);
        } else {
            // Clears the arrow and the listener so a rebind with zero followers removes those left
            // by an earlier bind.
            contentSubtitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            contentSubtitle.setOnClickListener(null);
        }
        contentSubtitle.setText(pageProgress);

        bindIntro(a);
        bindCreator(a);
    }

    /**
     * Picks the cover in order: coverUrl, then the first entry of coverImages, then a bundled
     * placeholder drawable.
     */
    private void bindCover(DouList a) {
        if (!TextUtils.isEmpty(a.coverUrl)) {
            ImageLoaderManager.load(a.coverUrl).into(mHeaderCover, null);
        } else if (a.coverImages != null && a.coverImages.size() > 0) {
            ImageLoaderManager.load(a.coverImages.get(0)).into(mHeaderCover, null);
        } else {
            mHeaderCover.setImageResource(R.drawable.ic_share_bookmark_black90);
        }
        // A merged cover gets a transparent border; every other cover gets a faint dark outline.
        if (a.isMergedCover) {
            mHeaderCover.setBorderColor(Res.getColor(R.color.transparent));
        } else {
            mHeaderCover.setBorderColor(Res.getColor(R.color.black_transparent_12));
        }
    }

    /**
     * Hides the intro block when the intro is empty. Otherwise it sets the text, then waits for
     * one layout pass, because getLineCount is only known after layout.
     */
    private void bindIntro(final DouList a) {
        if (TextUtils.isEmpty(a.intro)) {
            mBriefContainer.setVisibility(GONE);
            return;
        }

        mBriefContainer.setVisibility(VISIBLE);
        bindBriefContent(a);
        ViewHelper.LayoutListener callback = new ViewHelper.LayoutListener() {
            @Override
            public void onLayout() {
                // More than three lines means the text is cut off, so the arrow appears and
                // tapping either the container or the text opens IntroActivity with the full
                // intro.
                if (mBriefContent.getLineCount() > 3) {
                    mArrow.setVisibility(VISIBLE);
                    mBriefContainer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String intro = a.intro;
                            IntroActivity.start((Activity) getContext(), intro);
                        }
                    });
                    mBriefContent.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String intro = a.intro;
                            IntroActivity.start((Activity) getContext(), intro);
                        }
                    });
                } else {
                    // Clears the arrow and both listeners so a shorter intro on rebind does not
                    // keep stale handlers.
                    mArrow.setVisibility(GONE);
                    mBriefContainer.setOnClickListener(null);
                    mBriefContent.setOnClickListener(null);

                }
            }
        };
        ViewHelper.addOneShotLayoutListener(mBriefContent, true, callback);
    }

    /**
     * Ellipsizes at the end and collapses whitespace in the intro before showing it, and keeps the
     * text selectable.
     */
    private void bindBriefContent(DouList a) {
        mBriefContent.setEllipsize(TextUtils.TruncateAt.END);
        mBriefContent.setSelectableText(true);
        mBriefContent.setText(com.talderex.frodo.baseproject.util.Utils.collapseWhitespace(a.intro));
    }

    /**
     * Hides the creator row and drops its listeners when there is no owner. Otherwise a tap on the
     * row opens the owner's uri through openUriWithFallback.
     */
    private void bindCreator(final DouList a) {
        if (a == null || a.owner == null) {
            contentCreatorLayout.setVisibility(GONE);
            contentCreatorLayout.setOnClickListener(null);
            contentUpdateTime.setOnClickListener(null);
            return;
        }

        contentCreatorLayout.setVisibility(VISIBLE);
        contentCreatorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                com.talderex.frodo.baseproject.util.Utils.openUriWithFallback(getContext(), a.owner.uri);
            }
        });
        if (!TextUtils.isEmpty(a.owner.avatar)) {
            ImageLoaderManager.loadDefaultAvatar(a.owner.avatar).into(creatorAvatar, null);
        } else {
            ImageLoaderManager.loadDefaultAvatar("").into(creatorAvatar, null);
        }
        contentCreator.setText(a.owner.name);
        // The update time shows as a month-day date followed by "更新".
        contentUpdateTime.setText(TimeUtils.formatMonthDay(a.updateTime) + "更新");
        // The lock icon, with its padding, is shown only when the current user owns the list and
        // the list is private; the else branch removes both so a rebind clears them.
        if (a.owner != null && com.talderex.frodo.baseproject.util.Utils.isCurrentUserId(a.owner.id) && a.isPrivate) {
            contentUpdateTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_lock_s_black50, 0);
            contentUpdateTime.setCompoundDrawablePadding((int) Res.getDimension(R.dimen.lock_s_left_margin));
        } else {
            contentUpdateTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            contentUpdateTime.setCompoundDrawablePadding(0);
        }
        contentUpdateTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Sets the button's style from ownership and follow state, then installs the click handler.
     * Each tap reads the live state of the DouList, so a flag changed by a successful request is
     * seen on the next tap.
     */
    private void bindFollowView(final DouList a) {
        mFollowView.setVisibility(VISIBLE);
        updateFollowState(a);

        mFollowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = getContext();
                // For the owner the button reads "edit" and opens the rename screen instead of
                // following.
                if (isOwner(a)) {
                    SetDoulistNameActivity.startWithDoulist((Activity) getContext(), a, true);
                    return;
                }
                // A user who is not signed in is sent to login and no request is made.
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(context, "content");
                    return;
                }
                // Unfollowing first asks for confirmation; following goes straight to the request.
                if (a.isFollowed) {
                    new AlertDialog.Builder(context)
                            .setTitle(null)
                            .setMessage(R.string.doulist_unfollow_hint)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.sure,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            toggleFollow(a, false);
                                        }
                                    }).show();
                } else {
                    toggleFollow(a, false);
                }
            }
        });
    }

    /**
     * True only when the list has an owner whose id equals the signed-in user's id;
     * TextUtils.equals gives true when both ids are null.
     */
    public static boolean isOwner(DouList a) {return a.owner != null && TextUtils.equals(FrodoAccountManager.getInstance().getUserId(), a.owner.id);}

    private void updateFollowState(DouList a) {
        if (a != null) {
            updateFollowStyle(isOwner(a), a.isFollowed, mFollowView);
        }
    }

    /**
     * Owner status wins over follow state. The owner gets the edit label with startShowAnimation,
     * a follower gets the selected black style, and anyone else gets the solid green follow style.
     */
    public static void updateFollowStyle(boolean isOwner, boolean isFollowed, TwoStatusViewImpl followView) {
        if (isOwner) {
            followView.startShowAnimation();
            followView.setNormalText(R.string.edit);

        } else if (isFollowed) {
            setFollowedStyle(followView);
        } else {
            setFollowStyle(followView);
        }

    }

    /**
     * Style of the not-yet-followed state: solid green with the follow label.
     */
    private static void setFollowStyle(TwoStatusViewImpl followView) {
        if (followView == null) {
            return;
        }
        followView.applySolidGreenStyle();
        followView.setNormalText(R.string.title_follow);
    }

    /**
     * Style of the followed state: selected black with the followed label.
     */
    private static void setFollowedStyle(TwoStatusViewImpl followView) {
        if (followView == null) {
            return;
        }
        followView.applySelectedBlackStyle();
        followView.setSelectedText(R.string.title_followed);
    }

    /**
     * Works on this header's own follow button and passes false for updateView, so on success the
     * button keeps the style set before the request.
     */
    public final void toggleFollow(final DouList a, boolean oweronly) {
        toggleFollowWithView(a, mFollowView, false);
    }

    /**
     * Chooses unfollow or follow from the current isFollowed flag. It switches the button to the
     * target style before sending, so the user sees the change at once. The DouList itself is
     * changed only in the success callback, so until the server answers, isFollowed still holds
     * the old value.
     */
    public final void toggleFollowWithView(final DouList a, final TwoStatusViewImpl followView, final boolean updateView) {
        if (a.isFollowed) {
            setFollowStyle(followView);
            followView.switchWithAnimation();
            HttpRequest.Builder builder = MovieApi.unfollowDoulist(a.id, new Listener<Object>() {
                @Override
                public void onSuccess(Object object) {
                    // Success updates the shared model; for example, followersCount 3 becomes 2
                    // here, or 4 in the follow branch.
                    a.isFollowed = false;
                    a.followersCount--;

                    // Only with updateView true does success restyle mFollowView from the new
                    // model and jump to the final state without animation.
                    if (updateView) {
                        updateFollowState(a);
                        mFollowView.switchImmediately();
                    }

                    // Posts event 1070 with the updated list and its id on the shared bus, so
                    // other screens holding the same list can refresh.
                    final Bundle bundle = new Bundle();
                    bundle.putParcelable("doulist", a);
                    bundle.putString("doulist_id", a.id);
                    BusProvider.BusEvent be = new BusProvider.BusEvent(1070, bundle);
                    BusProvider.getBus().post(be);
                    Toaster.showTextRes(getContext(), R.string.unfollow_success, getContext());
                }
            }, new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {

                    // On failure the button is reset from its optimistic state, and a failure
                    // toast is shown.
                    if (followView != null) {
                        followView.resetOrDefer();
                    }
                    Toaster.showAltTextRes(getContext(), R.string.unfollow_failed, getContext());
                    return true;
                }
            });
            builder.tag = getContext();
            builder.submit();
        } else {
            setFollowedStyle(followView);
            followView.switchWithAnimation();
            HttpRequest.Builder builder = MovieApi.followDoulist(a.id, new Listener<Object>() {
                @Override
                public void onSuccess(Object object) {
                    a.isFollowed = true;
                    a.followersCount++;
                    if (updateView) {
                        updateFollowState(a);
                        mFollowView.switchImmediately();
                    }

                    final Bundle bundle = new Bundle();
                    bundle.putParcelable("doulist", a);
                    bundle.putString("doulist_id", a.id);
                    BusProvider.BusEvent be = new BusProvider.BusEvent(1070, bundle);
                    BusProvider.getBus().post(be);
                    Toaster.showTextRes(getContext(), R.string.follow_success, getContext());
                }
            }, new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    if (followView != null) {
                        followView.resetOrDefer();
                    }
                    Toaster.showAltTextRes(getContext(), R.string.follow_failed, getContext());
                    return true;
                }
            });
            builder.tag = getContext();
            builder.submit();
        }
    }

    /**
     * Uses the measured height, so it is meaningful only after a measure pass; before that it
     * returns just the 15dp offset in pixels.
     */
    public int getFollowBtnTop() {
        return mHeaderInfoLayout.getMeasuredHeight() + UIUtils.dp2px(getContext(), 15);
    }

    /**
     * Shows the given image right away without changing doulist, so a later refreshCover redraws
     * from the stored list and replaces it.
     */
    public void setCoverImage(Uri uri) {
        ImageLoaderManager.load(uri).into(mHeaderCover, null);
    }

    /**
     * Must run after a non-null bind, because bindCover reads fields of doulist directly.
     */
    public final void refreshCover() {
        bindCover(doulist);
    }
}
