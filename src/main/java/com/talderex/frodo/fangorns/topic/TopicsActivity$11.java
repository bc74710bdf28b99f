/*
 * Click handler for the post button on ordinary topics (contentType not 3, 4, 5 or 6), attached by
 * bindTopic. After the same login and posting-permission checks as the other post buttons, it
 * chooses between two editors. A subject topic with a focused subject opens the review editor and
 * records two tracking events. Any other topic opens the general topic post editor.
 */
package com.talderex.frodo.fangorns.topic;

import android.net.Uri;
import android.view.View;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.util.Utils;

class TopicsActivity$11 implements View.OnClickListener {
    final TopicsActivity activity;
    /**
     * Computed by bindTopic as focusedSubject != null && contentType == 2, so topic.focusedSubject
     * is non-null whenever this is true.
     */
    final boolean isFocusedSubject;

    TopicsActivity$11(TopicsActivity activity, boolean isFocusedSubject) {
        this.activity = activity;
        this.isFocusedSubject = isFocusedSubject;
    }

    @Override
    public void onClick(View v) {
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(activity, "topic");
            return;
        }
        if (!PostContentHelper.canPostContent(activity)) {
            return;
        }
        // The review link also carries the focused subject's own uri, so the editor knows which
        // subject the review belongs to.
        if (isFocusedSubject) {
            Utils.openUri(String.format("douban://talderex.com/review/post?topic=%1$s&id=%2$s&uri=%3$s&enter_gallery_page_source=%4$s",
                    Uri.encode(activity.topicName), activity.topicId, activity.topic.focusedSubject.uri, activity.eventSource));
            // Only the review path is tracked; the plain topic path sends no events.
            TopicsActivity.trackPublishClick(activity, "review");
            TopicsActivity.trackArticleChoose(activity, "review", "create_new");
        } else {
            Utils.openUri(String.format("douban://talderex.com/post_content?mode=topic&topic_name=%1$s&topic_id=%2$s&enter_gallery_page_source=%3$s",
                    Uri.encode(activity.topicName), activity.topicId, activity.eventSource));
        }
    }
}
