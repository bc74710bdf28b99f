/*
 * Post-button handler that bindTopic attaches for topics of contentType 3, 5 or 6 that have no
 * topicIcon. After the login and posting-permission checks, the two flags pick the editor mode.
 * Image-only is chosen when both flags are false, media mode when showMedia is set, and
 * video_media mode when only showVideo is set.
 */
package com.talderex.frodo.fangorns.topic;

import android.net.Uri;
import android.view.View;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.util.Utils;

class TopicsActivity$8 implements View.OnClickListener {
    final TopicsActivity activity;
    /**
     * bindTopic passes isThemeGame (contentType 5) as showMedia and isLongVideo (contentType 6) as
     * showVideo.
     */
    final boolean showMedia;
    /**
     * For contentType 3 both flags are false, so the first, image-only branch runs.
     */
    final boolean showVideo;

    TopicsActivity$8(TopicsActivity activity, boolean showMedia, boolean showVideo) {
        this.activity = activity;
        this.showMedia = showMedia;
        this.showVideo = showVideo;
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
        // The flags are tested in order. For example, a theme-game topic has showMedia true and
        // opens mode=media, and a long-video topic has only showVideo true and opens
        // mode=video_media.
        if (showMedia == false && showVideo == false) {
            // Only the topic name is URI-encoded here; topicId and eventSource are inserted as
            // they are.
            Utils.openUri(String.format("douban://talderex.com/post_content?mode=topic&topic_name=%1$s&topic_id=%2$s&only_image=true&enter_gallery_page_source=%3$s",
                    Uri.encode(activity.topicName), activity.topicId, activity.eventSource));
        } else if (showMedia) {
            Utils.openUri(String.format("douban://talderex.com/post_content?mode=media&topic_name=%1$s&topic_id=%2$s&enter_gallery_page_source=%3$s",
                    Uri.encode(activity.topicName), activity.topicId, activity.eventSource));
        } else if (showVideo) {
            // This branch alone goes through openUriWithFallback; the other two call openUri.
            String video_media_uri = String.format("douban://talderex.com/post_content?mode=video_media&topic_name=%1$s&topic_id=%2$s&enter_gallery_page_source=%3$s",
                    Uri.encode(activity.topicName), activity.topicId, activity.eventSource);
            Utils.openUriWithFallback(activity, video_media_uri);
        }
    }
}
