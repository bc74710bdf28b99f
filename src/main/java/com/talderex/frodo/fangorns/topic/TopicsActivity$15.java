/*
 * Listener for the topic-invite request that bindTopic sends when the page uri carries an inviter
 * parameter. It shows the invite guide only when the activity is still alive and the response
 * names an invitation together with its inviter.
 */
package com.talderex.frodo.fangorns.topic;

import com.talderex.frodo.fangorns.topic.model.TopicInviteInfo;
import com.talderex.frodo.network.Listener;

class TopicsActivity$15 implements Listener<TopicInviteInfo> {
    final TopicsActivity activity;

    TopicsActivity$15(TopicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(TopicInviteInfo topicInviteInfo) {

        // The inviter check matters because showInviteGuide reads inviter.avatar and inviter.name
        // without checking them.
        if (!activity.isFinishing() && topicInviteInfo != null
                && topicInviteInfo.isInvited && topicInviteInfo.inviter != null) {
            TopicsActivity.showInviteGuide(activity, activity.mScrollView, topicInviteInfo);
        }
    }
}
