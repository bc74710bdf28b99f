/*
 * Constants shared in the ad package: stat action names for impression, click, close, auto-close
 * and video failure events, the server's success code, an image height-to-width ratio and a
 * preference key.
 */
package com.talderex.ad;

/**
 * 广告常量
 */
class AdConstants {

    public static final float IMAGE_HEIGHT_RATIO = 0.82F;          // 图片高宽比
    public static final String ADSTAT_ACTION_IMPRESSION = "impression";    // 广告显示
    public static final String ADSTAT_ACTION_CLICKED = "clicked";        // 广告点击
    public static final String ADSTAT_ACTION_CLOSED = "closed";         // 广告关闭
    public static final String ADSTAT_ACTION_AUTO_CLOSED = "auto_closed";   // 广告自动关闭
    public static final String ADSTAT_VIDEO_PLAY_FAILED = "video_play_failed";   // 视频播放失败上报
    public static final int ADSTAT_RESPONSE_OK = 0;  // 广告上报成功服务器返回码

    public static final int DEFAULT_CHECK_HOUR = 1; // 默认尝试开始广告的时间
    public final static String SP_KEY_LAST_REQUEST_TIME = "sp_key_ad_last_request_time";  // 记录上次请求广告的时间

}
