/*
 * Contract for content that can be shared. It extends Parcelable so implementations can be passed
 * between Android components. Implementers supply titles, descriptions, images, URLs and
 * identifiers, several of them chosen per SharePlatform. They also supply flags for clipboard
 * copy, reshare, chat, status sharing and audit. SharePlatform pairs each share target with a
 * fixed string exposed by getName.
 */
package com.talderex.frodo.fangorns.model;

import android.content.Context;
import android.os.Parcelable;

public interface IShareable extends Parcelable {


    int MAX_ACTOR_SIZE = 2;

    int DESCRIPTION_MAX_LENGTH =80;

    int WEIBO_MAX_LENGTH = 140;

    String getAuthorName();

    String getTime();

    String getTopicName();

    String getTopicId();

    String getUrl();

    String getShareUrl();

    String getShareType();

    String getShareId();

    String getShareUri();

    String getShareEventUri();

    String getWXMiniProgramName();

    String getWXMiniProgramPage();

    String getWXMiniProgramCoverUrl();

    /**
     * Both image methods take the target platform, so an implementation can return a different
     * image for each target.
     */
    String getShareNativeImagePath(SharePlatform platform);

    String getShareImage(SharePlatform platform);

    boolean copyToClipboard();

    boolean reshare();

    boolean shareToChat();

    boolean shareToStatus();

    /**
     * Title and description take both a Context and the platform, so the text can differ per share
     * target.
     */
    String getShareTitle(Context context, SharePlatform platform);

    String getShareDescription(Context context, SharePlatform platform);

    String getShareVideoUrl(SharePlatform platform);

    String getWechatTimeLineType();

    boolean shouldAudit();

    String getLinkCardTitle(Context context);

    String getLinkCardDesc(Context context);

    String getScreenShotUri();

    String getScreenShotTitle(Context context);

    String getScreenShotType();

    /**
     * Each constant carries a fixed string that getName returns. For example,
     * WX_TIME_LINE.getName() gives "wechat_moments", and NORMAL gives "other".
     */
    enum SharePlatform {
        NORMAL("other"),
        WX_FRIENDS("wechat_friends"),
        WX_TIME_LINE("wechat_moments"),
        WEIBO("weibo"),
        DOUBAN("douban_broadcast"),
        ADD_DOULIST("doulist"),
        MOBILE_QQ("mobile_qq"),
        Q_ZONE("qzone"),
        CHAT("chat"),
        LINK_CARD("link_card");

        /**
         * Package-private and set once in the constructor. Outside code reads it through the final
         * getName.
         */
        String name;

        SharePlatform(String name) {
            this.name = name;
        }

        public final String getName() {
            return this.name;
        }
    }

}
