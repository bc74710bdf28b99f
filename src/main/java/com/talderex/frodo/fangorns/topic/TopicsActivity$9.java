/*
 * Post handler for the icon-style floating button that bindTopic shows for contentType 3, 5 or 6
 * topics that have a topicIcon. It follows the same login, permission and mode choice as
 * TopicsActivity$8. Here all three query values are URI-encoded, and every branch opens its link
 * through openUriWithFallback.
 */
package com.talderex.frodo.fangorns.topic;

import android.net.Uri;
import android.view.View;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.util.Utils;

class TopicsActivity$9 implements View.OnClickListener {
    final TopicsActivity activity;
    /**
     * Comes from isThemeGame in bindTopic; when true, the editor opens in mode=media.
     */
    final boolean showMedia;
    /**
     * Comes from isLongVideo in bindTopic; it matters only when showMedia is false and then opens
     * mode=video_media.
     */
    final boolean showVideo;

    TopicsActivity$9(TopicsActivity activity, boolean showMedia, boolean showVideo) {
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
        // With both flags false, as for contentType 3, the editor opens in image-only topic mode.
        if (showMedia == false && showVideo == false) {
            // Encoding the id and the event source too keeps reserved characters in them from
            // splitting the query string.
            String imageUri = String.format("douban://talderex.com/post_content?mode=topic&topic_name=%1$s&topic_id=%2$s&only_image=true&enter_gallery_page_source=%3$s",
                    Uri.encode(activity.topicName), Uri.encode(activity.topicId), Uri.encode(activity.eventSource));
            Utils.openUriWithFallback(activity, imageUri);
        } else if (showMedia) {
            String media_uri = String.format("douban://talderex.com/post_content?mode=media&topic_name=%1$s&topic_id=%2$s&enter_gallery_page_source=%3$s",
                    Uri.encode(activity.topicName), Uri.encode(activity.topicId), Uri.encode(activity.eventSource));
            Utils.openUriWithFallback(activity, media_uri);
        } else if (showVideo) {
            String video_media_uri = String.format("douban://talderex.com/post_content?mode=video_media&topic_name=%1$s&topic_id=%2$s&enter_gallery_page_source=%3$s",
                    Uri.encode(activity.topicName), Uri.encode(activity.topicId), Uri.encode(activity.eventSource));
            Utils.openUriWithFallback(activity, video_media_uri);
        }
    }
}
