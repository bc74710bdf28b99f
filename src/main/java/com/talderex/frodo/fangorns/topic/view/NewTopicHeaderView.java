/*
 * Shows the header of a topic page and drives its follow button. ButterKnife binds the views once
 * the layout finishes inflating, and static helpers pick the button's look from a GalleryTopic:
 * invite for the topic's creator, otherwise followed or follow. A tap goes through
 * FollowClickListener, which routes to login, the invite screen, a confirm dialog or
 * toggleSubscription. That method switches the button at once and sends the subscribe or
 * unsubscribe request. On success it updates the topic, posts bus events and shows a toast; on
 * error it resets the button. Nested listeners expand the intro and open author or group pages.
 */
package com.talderex.frodo.fangorns.topic.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.util.ViewHelper;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.TwoStatusViewImpl;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.topic.R;
import com.talderex.frodo.fangorns.topic.TopicApi;
import com.talderex.frodo.fangorns.topic.TopicInviteFriendsActivity;
import com.talderex.frodo.fangorns.topic.TopicUtils;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.UIUtils;

public class NewTopicHeaderView extends LinearLayout {

    /**
     * Null until onFinishInflate binds it. getFollowBtnHeight checks for that.
     */
    @BindView(R.id.follow_view)
    public TwoStatusViewImpl mBtnFollow;
    @BindView(R.id.review_hint)
    public TextView mReviewHint;

    @BindView(R.id.content_creator_container)
    public RelativeLayout contentContainer;
    @BindView(R.id.avatar)
    public CircleImageView avatar;
    @BindView(R.id.create)
    public TextView create;
    @BindView(R.id.interaction_text)
    public TextView interactionText;

    @BindView(R.id.content_title)
    public TextView contentTitle;
    @BindView(R.id.content_creator)
    public TextView contentCreator;
    @BindView(R.id.content_intro_text)
    public AutoLinkTextView contentIntroText;
    public OnClickExpandListener expandListener;

    public NewTopicHeaderView(Context context) {
        super(context);
    }

    public NewTopicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpandListener(OnClickExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    /**
     * Returns 28dp converted to pixels for the current display, or 0 before the button is bound.
     */
    public int getFollowBtnHeight() {
        return mBtnFollow != null ? UIUtils.dip2px(getContext(), 28.0F) : 0;
    }

    public View getFollowBtn() {
        return mBtnFollow;
    }

    public int getColor2(int id) {
        return getContext().getResources().getColor(id);
    }

    /**
     * A null or empty maskType counts as light, the same as an explicit "light". Any other value
     * is dark. The result sets the colours of both the followed button and the intro's "more"
     * marker.
     */
    public static boolean isLightMask(GalleryTopic topic) {
        return TextUtils.isEmpty(topic.maskType) || TextUtils.equals(topic.maskType, "light");
    }

    /**
     * False when the topic has no creator. Otherwise it compares the account manager's user id
     * with the creator's id.
     */
    public static boolean isTopicCreator(GalleryTopic galleryTopic) {
        return galleryTopic.creator != null
                && TextUtils.equals(
                FrodoAccountManager.getInstance().getUserId(), galleryTopic.creator.id);
    }

    /**
     * A null topic leaves the button untouched. For the creator, the button switches state and
     * shows the invite label instead of a follow choice. Otherwise the subscription flag picks the
     * followed or the follow style.
     */
    public static void updateFollowButton(GalleryTopic galleryTopic, TwoStatusViewImpl btn) {
        if (galleryTopic == null) {
            return;
        }
        if (isTopicCreator(galleryTopic)) {
            btn.toggleState();
            btn.setNormalText(R.string.topic_invite);
        } else if (galleryTopic.isSubscribed) {
            setFollowedStyle(btn, galleryTopic);
        } else {
            setSubscribeStyle(btn);
        }
    }

    public static void setSubscribeStyle(TwoStatusViewImpl btn) {
        if (btn == null) {
            return;
        }
        btn.applySolidGreenStyle();
        btn.setNormalText(com.talderex.frodo.baseproject.R.string.title_follow);
    }

    /**
     * The selected-state colour follows the mask: black on a light mask, transparent white on a
     * dark one.
     */
    private static void setFollowedStyle(TwoStatusViewImpl btn, GalleryTopic galleryTopic) {
        if (btn == null || galleryTopic == null) {
            return;
        }
        boolean lightMask = isLightMask(galleryTopic);
        if (lightMask) {
            btn.applySelectedBlackStyle();
        } else {
            btn.applySelectedTransparentWhiteStyle();
        }
        btn.setSelectedText(com.talderex.frodo.baseproject.R.string.title_followed);
    }

    /**
     * Acts on the header's own button and passes shouldTrack through unchanged.
     */
    public final void toggleFollow(Context context, GalleryTopic galleryTopic, boolean shouldTrack) {
        toggleSubscription(context, galleryTopic, mBtnFollow, shouldTrack);
    }

    /**
     * Switches the given button to its target state, with animation, before the request is sent,
     * so the UI changes at once. The topic itself changes only in onSuccess, and onError calls
     * resetOrDefer on the button. galleryTopic and btn must not be null.
     */
    public final void toggleSubscription(
            final Context context,
            final GalleryTopic galleryTopic,
            final TwoStatusViewImpl btn,
            final boolean shouldTrack) {
        if (galleryTopic.isSubscribed) {
            setSubscribeStyle(btn);
            btn.switchWithAnimation();
            HttpRequest.Builder<Void> builder = TopicApi.unsubscribeTopic(galleryTopic.id);
            builder.listener = new Listener<Void>() {
                @Override
                public void onSuccess(Void dummy) {
                    TopicUtils.trackFollowGalleryTopic(context,
                            galleryTopic.id, "topic", false);
                    // Updates the shared topic object in place: the flag goes off and the
                    // subscriber count drops by one, for example from 12 to 11. Any other holder
                    // of this instance sees the change.
                    galleryTopic.isSubscribed = false;
                    galleryTopic.subscripCount--;
                    // When this is true, the header's own button, which can differ from btn, is
                    // rebuilt from the updated topic and switched without animation.
                    if (shouldTrack) {
                        updateFollowButton(galleryTopic, mBtnFollow);
                        mBtnFollow.switchImmediately();
                    }
                    if (galleryTopic != null) {
                        // Sends the whole topic and its id to bus subscribers under event code
                        // 10289. The follow path uses 10288.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("gallery_topic", galleryTopic);
                        bundle.putString("id", galleryTopic.id);
                        BusProvider.BusEvent busEvent = new BusProvider.BusEvent(10289,
                                bundle);
                        BusProvider.getBus().post(busEvent);
                    }
                    // Posts a separate follow event with false, then confirms with a toast.
                    TopicUtils.postFollowEvent(galleryTopic.id, false);
                    Toaster.showTextRes(context, R.string.unfollow_success, context);
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError frodoError) {
                    btn.resetOrDefer();
                    return false;
                }
            };
            builder.tag = context;
            HttpRequest mRequest = builder.build();
            FrodoApi.getInstance().submit(mRequest);
        } else {
            setFollowedStyle(btn, galleryTopic);
            btn.switchWithAnimation();
            HttpRequest.Builder<Void> builder = TopicApi.subscribeTopic(galleryTopic.id);
            builder.listener = new Listener<Void>() {
                @Override
                public void onSuccess(Void dummy) {
                    TopicUtils.trackFollowGalleryTopic(context,
                            galleryTopic.id, "topic", true);
                    // Mirrors the unfollow path: the flag goes on, the count rises by one, and the
                    // same re-sync, bus event, follow event and toast follow.
                    galleryTopic.isSubscribed = true;
                    galleryTopic.subscripCount++;
                    if (shouldTrack) {
                        updateFollowButton(galleryTopic, mBtnFollow);
                        mBtnFollow.switchImmediately();
                    }
                    if (galleryTopic != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("gallery_topic", galleryTopic);
                        bundle.putString("id", galleryTopic.id);
                        BusProvider.BusEvent busEvent = new BusProvider.BusEvent(10288,
                                bundle);
                        BusProvider.getBus().post(busEvent);
                    }
                    TopicUtils.postFollowEvent(galleryTopic.id, true);
                    Toaster.showTextRes(context, R.string.follow_success, context);
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError frodoError) {
                    btn.resetOrDefer();
                    return false;
                }
            };
            builder.tag = context;
            HttpRequest mRequest = builder.build();
            FrodoApi.getInstance().submit(mRequest);
        }
    }

    public interface OnClickExpandListener {

    }

    public static class IntroLayoutListener implements ViewHelper.LayoutListener {
        final NewTopicHeaderView headerView;
        final GalleryTopic galleryTopic;

        public IntroLayoutListener(NewTopicHeaderView headerView, GalleryTopic galleryTopic) {
            this.headerView = headerView;
            this.galleryTopic = galleryTopic;
        }

        /**
         * Runs after layout, when the intro's line count is known. Over four lines, the last
         * visible line is ellipsized with a "more" marker coloured by the mask, and taps expand
         * the text only when that succeeds; if it fails, the text stays as laid out. Four lines or
         * fewer show the full intro at once.
         */
        @Override
        public final void onLayout() {
            if (this.headerView.contentIntroText.getLineCount() > 4) {
                int moreColor = NewTopicHeaderView.isLightMask(this.galleryTopic) ? this.headerView.getColor2(R.color.black_transparent_60) : this.headerView.getColor2(R.color.white_transparent_60);
                if (Utils.ellipsizeLastLine(this.headerView.contentIntroText, 4, true, moreColor, null)) {
                    this.headerView.contentIntroText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntroLayoutListener.this.showFullIntro();
                        }
                    });
                    return;
                }
                return;
            }
            showFullIntro();
        }

        /**
         * Resets the text from the topic's introduction, which replaces any ellipsized version,
         * then lifts the line limit and makes the text selectable.
         */
        private void showFullIntro() {
            this.headerView.contentIntroText.setStyleText(this.galleryTopic.introduction);
            // Integer.MAX_VALUE removes the line limit.
            this.headerView.contentIntroText.setMaxLines(Integer.MAX_VALUE);
            this.headerView.contentIntroText.setSelectableText(true);
        }
    }

    public static class AuthorClickListener implements View.OnClickListener {
        final NewTopicHeaderView headerView;
        final User author;

        public AuthorClickListener(NewTopicHeaderView headerView, User user) {
            this.headerView = headerView;
            this.author = user;
        }

        /**
         * The view's context must be an Activity, or the cast throws ClassCastException.
         */
        @Override
        public void onClick(View v) {
            UriDispatcher.open((Activity)this.headerView.getContext(), this.author.uri);
        }
    }

    public static class GroupClickListener implements View.OnClickListener {
        final NewTopicHeaderView headerView;
        final Group group;

        public GroupClickListener(NewTopicHeaderView headerView, Group group) {
            this.headerView = headerView;
            this.group = group;
        }

        /**
         * Has the same Activity-context requirement as AuthorClickListener, and opens the group's
         * uri.
         */
        @Override
        public void onClick(View v) {
            UriDispatcher.open((Activity)this.headerView.getContext(), this.group.uri);
        }
    }

    public static class FollowClickListener implements View.OnClickListener {
        final NewTopicHeaderView headerView;
        final GalleryTopic galleryTopic;

        public FollowClickListener(NewTopicHeaderView headerView, GalleryTopic galleryTopic) {
            this.headerView = headerView;
            this.galleryTopic = galleryTopic;
        }

        /**
         * Checks in order: a logged-out user is sent to login, the creator gets the invite-friends
         * screen, a subscriber must confirm in a dialog before unfollowing, and anyone else
         * follows at once.
         */
        @Override
        public void onClick(View v) {
            final Context context = this.headerView.getContext();
            final GalleryTopic galleryTopic = this.galleryTopic;
            final NewTopicHeaderView headerView = this.headerView;
            if (!FrodoAccountManager.getInstance().isLogin()) {
                LoginUtils.login(context, "topic");
            } else if (NewTopicHeaderView.isTopicCreator(galleryTopic)) {
                TopicInviteFriendsActivity.launch((Activity)context, galleryTopic.id);
            } else if (galleryTopic.isSubscribed) {
                new AlertDialog.Builder(context).setTitle(null).setMessage(R.string.not_follow_topic).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // shouldTrack is false here, so after success the button keeps the state
                        // toggleSubscription gave it and is not rebuilt from the topic.
                        headerView.toggleFollow(context, galleryTopic, false);
                    }
                }).show();
            } else {
                headerView.toggleFollow(context, galleryTopic, false);
            }
        }
    }
}
