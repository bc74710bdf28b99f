package com.talderex.movie.share;

import android.content.Context;

/**
 * Something the older screens can share (a subject, celebrity, review or photo): its text and
 * link for each platform and its image.
 */
public interface IShareable {

    enum SharePlatform {
        NORMAL, WX_FRIENDS, WX_TIME_LINE, WEIBO, DOUBAN, MOBILE_QQ, Q_ZONE
    }

    String getShareTitle(Context context, SharePlatform platform);

    String getShareDescription(Context context, SharePlatform platform);

    /** The page to recommend on the site. */
    String getUrl();

    String getShareUrl();

    String getShareImage();

    /** Whether the image is shared as a picture (loaded first) rather than as a link. */
    boolean shareNativeImage();
}
