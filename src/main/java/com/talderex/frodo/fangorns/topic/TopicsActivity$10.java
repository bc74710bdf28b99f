/*
 * Click handler for the video-only post button, which bindTopic attaches when the topic's
 * contentType is 4. It first requires a logged-in account and then posting permission. Only after
 * both checks pass does it open the post-editor deep link in video mode, filled from the
 * activity's topic name, id and event source.
 */
package com.talderex.frodo.fangorns.topic;

import android.net.Uri;
import android.view.View;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.util.Utils;

class TopicsActivity$10 implements View.OnClickListener {
    final TopicsActivity activity;

    TopicsActivity$10(TopicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without a login it starts the login flow and ends this click; the editor is not opened
        // here.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(activity, "topic");
            return;
        }
        // A false answer from canPostContent ends the click without opening the editor.
        if (!PostContentHelper.canPostContent(activity)) {
            return;
        }
        // The positional placeholders %1$s to %3$s take topic name, id and event source in that
        // order. Only the name is URI-encoded, so a name with spaces or an ampersand cannot break
        // the query string.
        Utils.openUri(String.format("douban://talderex.com/post_content?mode=video&topic_name=%1$s&topic_id=%2$s&only_video=true&enter_gallery_page_source=%3$s",
                Uri.encode(activity.topicName), activity.topicId, activity.eventSource));
    }
}
