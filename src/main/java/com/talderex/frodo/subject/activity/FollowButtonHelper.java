/*
 * Keeps a channel's primary and secondary follow buttons in line with its follow state and sends
 * follow and unfollow requests. Each click listener checks login, records which button was clicked
 * in followMode, shows the new state before any response, then sends the request; unfollowing
 * first needs a confirmation. On success the channel is stored, the other button (or both) is
 * refreshed, the header count and a toast are updated and a bus event is posted. A successful
 * follow also logs a tracking event whose source comes from the URI prefix. On failure both
 * buttons return to the earlier state.
 */
package com.talderex.frodo.subject.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.view.TwoStatusViewImpl;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.elessar.ElessarChannel;
import com.talderex.frodo.subject.view.channel.ElessarChannelHeaderView;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowButtonHelper {
    /**
     * Must be set before a click listener runs, because each listener reads its isFollowed flag
     * and id. It is replaced by the request's channel when a request succeeds.
     */
    public ElessarChannel channel;
    // 0: primary button clicked, 1: secondary button clicked, otherwise both are refreshed
    int followMode;

    /**
     * Either button view may be null; the update methods then skip that button.
     */
    TwoStatusViewImpl primaryFollowView;
    public TwoStatusViewImpl secondaryFollowView;
    Context context;
    /**
     * Background color for the not-followed style, read once in the constructor.
     */
    int defaultBgColor;
    /**
     * Used only by trackFollowClick to choose the tracking source. It must be non-null there,
     * because startsWith is called on it.
     */
    final String uri;

    FollowButtonHelper(Context context, String uri) {
        this.context = context;
        this.uri = uri;
        defaultBgColor = context.getResources().getColor(R.color.channel_header_default_bg);
    }

    /**
     * Sets both buttons and switches them without animation. Used when a request fails and when a
     * refresh covers both buttons.
     */
    public final void updateFollowState(boolean isFollowed) {
        updatePrimaryButton(isFollowed, true);
        updateSecondaryButton(isFollowed, true);
    }

    /**
     * isFollowed picks the style and text. Passing false for shouldImmediately leaves the visible
     * switch to the caller; the click listeners use this to animate the switch themselves.
     */
    final void updatePrimaryButton(boolean isFollowed, boolean shouldImmediately) {
        if (primaryFollowView == null) return;
        if (isFollowed) {
            primaryFollowView.applySelectedTransparentWhiteStyle();
            primaryFollowView.setSelectedText(Res.getStringById(R.string.followed));
        } else {
            primaryFollowView.applyColoredStyle(defaultBgColor);
            primaryFollowView.setNormalText(Res.getStringById(R.string.follow));
        }
        if (shouldImmediately) primaryFollowView.switchImmediately();
    }

    final void updateSecondaryButton(boolean isFollowed, boolean shouldImmediately) {
        if (secondaryFollowView == null) return;
        if (isFollowed) {
            secondaryFollowView.applySelectedTransparentWhiteStyle();
            secondaryFollowView.setSelectedText(Res.getStringById(R.string.followed));

        } else {
            secondaryFollowView.applyColoredStyle(defaultBgColor);
            secondaryFollowView.setNormalText(Res.getStringById(R.string.follow));
        }
        if (shouldImmediately) secondaryFollowView.switchImmediately();
    }

    /**
     * Only isFollowed is copied from the server's channel onto the passed channel, so the header
     * count shown afterwards is the passed channel's own followedCount.
     */
    final void requestUnfollow(final ElessarChannel channel, final String source, final ElessarChannelHeaderView headerView) {
        HttpRequest.Builder builder = SubjectApi.unfollowElessarChannel(channel.id);
        builder.listener = new Listener<ElessarChannel>() {
            @Override
            public void onSuccess(ElessarChannel elessarChannel) {
                channel.isFollowed = elessarChannel.isFollowed;
                FollowButtonHelper.this.channel = channel;
                refreshFollowState();
                if (headerView != null) {
                    headerView.updateFollowCount(channel.followedCount);
                }
                // A non-empty source picks the channel-unfollow toast. The click listeners pass
                // their URI here, so an empty URI shows the other message.
                if (!TextUtils.isEmpty(source)) {
                    Toaster.showText(context, Res.getStringById(R.string.toast_channel_unfollow_success), AppContext.getApplication());
                } else {
                    Toaster.showText(context, Res.getStringById(R.string.elessar_unfollow_toast), AppContext.getApplication());
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("channel", FollowButtonHelper.this.channel);
                // Posted with event code 1096 and the channel under the key "channel". This
                // differs from the 1095 used after a follow.
                BusProvider.BusEvent event = new BusProvider.BusEvent(1096, bundle);
                BusProvider.getBus().post(event);
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // The clicked button was already switched to unfollowed before the request, so a
                // failure puts both buttons back to followed.
                updateFollowState(true);
                Toaster.showAltTextRes(context, R.string.unfollow_failed, AppContext.getApplication());
                return true;
            }
        };
        builder.tag = context;
        builder.submit();
    }

    /**
     * Refreshes only the button that was not clicked, because the clicked one already switched
     * with animation. Mode 0 updates the secondary button, mode 1 the primary, and any other value
     * both. Example: a primary click sets mode 0, so after success only the secondary button
     * changes.
     */
    private void refreshFollowState() {
        if (followMode == 0) {
            updateSecondaryButton(channel.isFollowed, true);
        } else if (followMode == 1) {
            updatePrimaryButton(channel.isFollowed, true);
        } else {
            updateFollowState(channel.isFollowed);
        }
    }

    /**
     * Works like requestUnfollow: on success the server's isFollowed is copied before
     * handleFollowSuccess runs, and on failure both buttons return to not followed.
     */
    final void requestFollow(final ElessarChannel channel, final String source, final ElessarChannelHeaderView headerView) {
        HttpRequest.Builder builder = SubjectApi.followElessarChannel(channel.id);
        builder.listener = new Listener<ElessarChannel>() {
            @Override
            public void onSuccess(ElessarChannel elessarChannel) {
                channel.isFollowed = elessarChannel.isFollowed;
                handleFollowSuccess(channel, source, headerView);
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                updateFollowState(false);
                Toaster.showAltTextRes(context, R.string.follow_failed, context);
                return true;
            }
        };
        builder.tag = context;
        builder.submit();
    }

    public final void handleFollowSuccess(ElessarChannel channel, String source, ElessarChannelHeaderView headerView) {
        // Stored first, because refreshFollowState, postChannelEvent and trackFollowClick read
        // this field, not the argument.
        this.channel = channel;
        refreshFollowState();
        if (headerView != null) {
            headerView.updateFollowCount(this.channel.followedCount);
        }
        // A non-empty source picks the channel-follow toast; otherwise the follow guide text is
        // shown.
        if (!TextUtils.isEmpty(source)) {
            Toaster.showText(context, Res.getStringById(R.string.toast_channel_follow_success), AppContext.getApplication());
        } else {
            Toaster.showTextRes(context, R.string.title_follow_guide, AppContext.getApplication());
        }
        postChannelEvent();
        trackFollowClick();
    }

    private void postChannelEvent() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("channel", channel);
        BusProvider.BusEvent event = new BusProvider.BusEvent(1095, bundle);
        BusProvider.getBus().post(event);
    }

    /**
     * Sends click_follow_channel with the channel id and a source taken from the first URI prefix
     * that matches. When no prefix matches, only channel_id is sent.
     */
    private void trackFollowClick() {
        try {
            JSONObject object = new JSONObject();
            object.put("channel_id", channel.id);
            if (uri.startsWith("douban://talderex.com/channel")) {
                object.put("source", "channel");
            } else if (uri.startsWith("douban://talderex.com/search")) {
                object.put("source", "search");
            } else if (uri.startsWith("douban://talderex.com/movie") || uri.startsWith("douban://talderex.com/tv")
                    || uri.startsWith("douban://talderex.com/book") || uri.startsWith("douban://talderex.com/music")) {
                object.put("source", "subject");
            } else if (uri.startsWith("douban://talderex.com/note")) {
                object.put("source", "note");
            } else if (uri.startsWith("douban://talderex.com/review")) {
                object.put("source", "review");
            } else if (uri.startsWith("douban://talderex.com/photo_album")) {
                object.put("source", "album");
            } else if (uri.startsWith("douban://talderex.com/group")) {
                object.put("source", "group");
            } else if (uri.startsWith("douban://talderex.com/subject#movie")) {
                object.put("source", "subject_tab");
            } else if (uri.startsWith("douban://talderex.com/gallery/topic")) {
                object.put("source", "gallery_topic");
            }
            Tracker.trackEvent(context, "click_follow_channel", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Click handler for the primary button. It follows at once, or asks for confirmation before it
     * unfollows.
     */
    static class PrimaryFollowClickListener implements View.OnClickListener {
        final FollowButtonHelper helper;
        final TwoStatusViewImpl statusView;
        final String uri;
        final ElessarChannelHeaderView headerView;

        PrimaryFollowClickListener(FollowButtonHelper helper, TwoStatusViewImpl statusView, String uri, ElessarChannelHeaderView headerView) {
            this.helper = helper;
            this.statusView = statusView;
            this.uri = uri;
            this.headerView = headerView;
        }

        @Override
        public void onClick(View view) {
            // When the user is not logged in, this opens login and leaves the follow state and
            // followMode unchanged.
            if (!FrodoAccountManager.getInstance().isLogin()) {
                LoginUtils.login(this.helper.context, "subject");
                return;
            }
            // Set before the dialog, so the later response refreshes the secondary button and not
            // this one.
            this.helper.followMode = 0;
            if (this.helper.channel.isFollowed) {
                // The dialog's button texts come from the group package's R class. Cancel only
                // dismisses the dialog and changes nothing.
                new AlertDialog.Builder(this.helper.context).setTitle(R.string.title_dialog_quit_channel).setPositiveButton(com.talderex.frodo.group.R.string.title_dialog_quit_group_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Runs only after the user confirms. It sets the unfollowed look without
                        // switching, animates this view, then sends the request.
                        PrimaryFollowClickListener.this.helper.updatePrimaryButton(false, false);
                        PrimaryFollowClickListener.this.statusView.switchWithAnimation();
                        PrimaryFollowClickListener.this.helper.requestUnfollow(PrimaryFollowClickListener.this.helper.channel, PrimaryFollowClickListener.this.uri, PrimaryFollowClickListener.this.headerView);
                    }
                }).setNegativeButton(com.talderex.frodo.group.R.string.title_dialog_quit_group_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
                return;
            }
            // The followed state is shown with animation before the request. If the request fails,
            // requestFollow's error path reverts both buttons.
            this.helper.updatePrimaryButton(true, false);
            this.statusView.switchWithAnimation();
            this.helper.requestFollow(this.helper.channel, this.uri, this.headerView);
        }
    }

    /**
     * Same flow as the primary listener, but it sets followMode to 1, so a successful response
     * refreshes the primary button. Unlike the primary listener, it and its constructor are
     * public.
     */
    public static class SecondaryFollowClickListener implements View.OnClickListener {
        final FollowButtonHelper helper;
        final TwoStatusViewImpl statusView;
        final String uri;
        final ElessarChannelHeaderView headerView;

        public SecondaryFollowClickListener(FollowButtonHelper helper, TwoStatusViewImpl statusView, String uri, ElessarChannelHeaderView headerView) {
            this.helper = helper;
            this.statusView = statusView;
            this.uri = uri;
            this.headerView = headerView;
        }

        @Override
        public void onClick(View view) {
            if (!FrodoAccountManager.getInstance().isLogin()) {
                LoginUtils.login(this.helper.context, "subject");
                return;
            }
            // Set before the dialog, so the response updates the primary button rather than this
            // one.
            this.helper.followMode = 1;
            if (this.helper.channel.isFollowed) {
                new AlertDialog.Builder(this.helper.context).setTitle(R.string.title_dialog_quit_channel).setPositiveButton(com.talderex.frodo.group.R.string.title_dialog_quit_group_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        SecondaryFollowClickListener.this.helper.updateSecondaryButton(false, false);
                        SecondaryFollowClickListener.this.statusView.switchWithAnimation();
                        SecondaryFollowClickListener.this.helper.requestUnfollow(SecondaryFollowClickListener.this.helper.channel, SecondaryFollowClickListener.this.uri, SecondaryFollowClickListener.this.headerView);
                    }
                }).setNegativeButton(com.talderex.frodo.group.R.string.title_dialog_quit_group_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
                return;
            }
            this.helper.updateSecondaryButton(true, false);
            this.statusView.switchWithAnimation();
            this.helper.requestFollow(this.helper.channel, this.uri, this.headerView);
        }
    }
}
