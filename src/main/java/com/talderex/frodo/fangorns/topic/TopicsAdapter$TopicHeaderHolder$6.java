/*
 * Click listener on a topic header. A signed-out user is sent to login. The topic's creator is
 * taken to the invite-friends screen for the topic. Anyone else follows directly, or, when already
 * subscribed, first sees a confirmation dialog whose positive button runs
 * TopicsAdapter$TopicHeaderHolder$9.
 */
package com.talderex.frodo.fangorns.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;

class TopicsAdapter$TopicHeaderHolder$6 implements View.OnClickListener {
    final GalleryTopic galleryTopic;
    final TopicsAdapter.TopicHeaderHolder headerHolder;

    TopicsAdapter$TopicHeaderHolder$6(TopicsAdapter.TopicHeaderHolder headerHolder, GalleryTopic galleryTopic) {
        this.headerHolder = headerHolder;
        this.galleryTopic = galleryTopic;
    }

    @Override
    public void onClick(View v) {
        Context context = this.headerHolder.adapter.getContext();
        GalleryTopic topic = this.galleryTopic;
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(context, "topic");
            return;
        }
        // A topic with no creator counts as not created by the current user, so the follow path is
        // used for it.
        boolean isCreator = topic.creator != null && TextUtils.equals(FrodoAccountManager.getInstance().getUserId(), topic.creator.id);
        if (!isCreator) {
            if (topic.isSubscribed) {
                // Cancel dismisses the dialog without a listener, so only the sure button reaches
                // toggleFollow.
                new AlertDialog.Builder(context).setTitle(null).setMessage(R.string.not_follow_topic).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure, new TopicsAdapter$TopicHeaderHolder$9(this.headerHolder, context, topic)).show();
            } else {
                this.headerHolder.toggleFollow(context, topic, false);
            }
        } else {
            // The context is cast to Activity to start the invite screen.
            TopicInviteFriendsActivity.launch((Activity) context, topic.id);
        }
    }
}
