/*
 * Holds the app-wide constants shared across screens. These are string keys for Intent extras,
 * Bundle arguments and preferences; integer request, result and notification codes; and tab
 * indices and page sizes. It also holds URL format strings, payment method and share platform
 * identifiers, and order status strings. Every field is a static final String or int initialised
 * with a constant expression, so the compiler inlines the values into the classes that read them.
 * Changing a value therefore needs those classes recompiled too.
 */
package com.talderex.movie;

public class Constants {
    public static final String TAG = "douban-movie";
    public static final String KEY_ID = "key_id";

    public static final String KEY_TYPE = "type";

    public static final String KEY_TITLE = "title";

    public static final String KEY_TEXT = "text";

    public static final String KEY_POS = "pos";

    public static final String KEY_OPTION = "option";

    public static final String KEY_MESSAGE = "msg";

    public static final String KEY_DIALOG_CLOSED = "isClosed";

    public static final String KEY_CANCELABLE = "cancelable";

    public static final String KEY_MOVIE_ID = "mid";

    public static final String KEY_URL = "url";

    public static final String KEY_STAUS = "key_status";

    public static final String KEY_REVIEW_ID = "review_id";

    public static final String KEY_REVIEW = "review";

    public static final String KEY_REGISTER = "key_register";

    /**
     * Used by startLogin in both base fragments; onActivityResult handlers must compare against
     * this same value to recognise the login result.
     */
    public static final int KEY_REQUESTCODE_LOGIN = 101;

    public static final int KEY_REQUESTCODE_NEWREVIEW = 102;

    public static final int KEY_COLLECTION_REMOVED = 2001;

    /**
     * Consecutive values 0, 1 and 2; any code using them as positions depends on this order.
     */
    public static final int TAB_MOVIE = 0;

    public static final int TAB_CINEMA = 1;

    public static final int TAB_MINE = 2;
    public static final String KEY_TAB_KEY = "tk";
    public static final String KEY_TAB_MOVIE_SOON = "m_soon";

    public static final String KEY_TAB_MOVIE_NOW = "m_now";

    public static final String KEY_TAB_MOVIE_WATCHED = "watch";

    public static final String KEY_TAB_PHOTOS_MOVIE = "movie_photos";

    public static final String KEY_TAB_PHOTOS_CELEBRITY = "celebrity_photos";

    public static final String KEY_TAB_COLLECT = "collect";

    public static final String KEY_TAB_MOVIE_SEARCH = "m_search";

    public static final String KEY_TAB_CINEMA = "cinema";

    public static final String KEY_TAB_SHOW = "showmovie";

    public static final int R_REVIEW = 901;

    public static final String KEY_MOVIE_TITLE = "movie_title";

    public static final String KEY_PHOTO = "photo";

    public static final String KEY_PHOTOS = "photos";

    public static final String KEY_DATE = "date";

    public static final String KEY_URLS = "urls";

    public static final String KEY_COLLECTION = "collection";
    public static final int KEY_SEAT = 201;
    public static final String KEY_CELEBRITY = "celebrity";
    public static final String KEY_MOVIE = "movie";
    public static final String KEY_COLLECTION_STATUS = "st";
    public static final String COLLECTION_STATUS_WISH = "wish";
    public static final String COLLECTION_STATUS_WATCHED = "watched";
    public static final String KEY_CITY = "city";
    public static final int TARGET_VERSION = 11;
    /**
     * Same string value as KEY_TAB_CINEMA, so both keys read and write the same entry if used in
     * one Bundle or preference file.
     */
    public static final String KEY_CINEMA = "cinema";
    public static final String KEY_CINEMAS = "cinemas";
    public static final String KEY_CINEMA_FAVS = "cinemafavs";
    public static final String KEY_CINEMA_LOCAL_MODE = "cinema.local.mode";
    public static final String KEY_LOCAL_CINEMA_FAV = "cinema_mine";

    public static final String KEY_COUPON = "coupon";

    public static final String KEY_TICKET_SOURCE = "ticket_source";
    public static final int KEY_TICKET_SOURCE_WANDA = 2;

    /**
     * Result codes chosen apart from Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so they are
     * not confused with the standard outcomes.
     */
    public static final int WANDA_BIND_OK = 10001;
    public static final int WANDA_BIND_CACEL = 10002;

    public static final String KEY_CELEBRITY_ID = "celebrity_id";

    public static final String KEY_CINEMA_ID = "cinema_id";
    public static final String KEY_CINEMA_TITLE = "cinema_title";

    public static final String KEY_SCHEDULE_ID = "schedule.id";
    public static final String KEY_TICKET_ORDER = "com.talderex.movie.ticket.Order";
    public static final String KEY_TICKET_ORDER_ID = "com.talderex.movie.ticket.Order.id";
    public static final String KEY_TICKET_SEATS = "com.talderex.movie.ticket.Seats";
    public static final String KEY_TUAN_ORDER = "key_tuan_order";

    public static final String KEY_SCHEDULE = "schedule";
    public static final String KEY_MOVIE_TRAILER = "trailer";
    public static final String KEY_MOVIE_TRAILERS = "trailers";
    public static final String KEY_MOVIE_PHOTOS = "mphotos";

    public static final String KEY_TAGS = "tags";
    public static final String KEY_TUAN_DEAL = "key_tuan_deal";
    public static final String KEY_PROMOTION_MOVIE = "promotion_movie";
    public static final String KEY_TUAN_STATUS = "key_tuan_status";
    public static final String TUAN_STATUS_SUCCESS = "tuan_status_success";
    public static final String KEY_PROMOTION_CINEMA = "promotion_cinema";
    public static final String KEY_PROMOTION = "promotion";

    public static final String KEY_REC_TITLE = "rec_title";
    public static final String KEY_REC_URL = "rec_url";

    /**
     * pageSize (10) and PAGE_COUNT (20) are different values and are not interchangeable.
     */
    public static final int pageSize = 10;

    public static final int PAGE_COUNT = 20;

    /**
     * Format strings with one positional %1$s slot. For example, String.format(URL_MOVIE_SHARE,
     * "42") puts 42 into the subject path segment. Passing no argument throws
     * MissingFormatArgumentException.
     */
    public static final String URL_MOVIE_SHARE = "http://movie.talderex.com/subject/%1$s/?source=android";
    public static final String URL_CELEBRITY_SHARE = "http://movie.talderex.com/celebrity/%1$s/?source=android";
    public static final String URL_OTHER_APPS = "http://mobilestore.talderex.com/app/android/movie";
    public static final String URL_PHOTO_MOVIE = "http://movie.talderex.com/subject/%1$s/photos?source=android";
    public static final String URL_PHOTO_CELEBRITY = "http://movie.talderex.com/celebrity/%1$s/photos?source=android";

    public static final String KEY_WEBVIEW_IS_AD = "web_is_ad";
    public static final String KEY_WEBVIEW_MODE = "webview_mode";
    public static final String WEBVIEW_JS_INTERFACE_NAME = "douban";

    /**
     * Charset name accepted by standard APIs such as URLEncoder.encode(s, CHARSET_UTF8) and
     * String.getBytes(CHARSET_UTF8).
     */
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final int THUMB_SIZE = 100;
    public static final int WEIXIN_SHARE_TITLE_LENGTH = 20;
    public static final int WEIXIN_SHARE_DESC_LENGTH = 35;
    public static final String DOUBAN_CHANNEL = "Douban_Channel";
    public static final String DOUBAN_CHANNEL_TEST = "DoubanTest";

    public static final String INTENT_ACTION_MAP = "com.talderex.movie.MAPVIEW";

    public static final String OTHER_APP_SCHEME = "package://";

    public static final String URL_CELEBRITY = "http://movie.talderex.com/celebrity/%1$s/mobile?t=android";

    public static final String KEY_WEBVIEW_URL = "web_url";

    public static final String MEIZU_MX2_MODEL = "Flyme_2";

    // yyyy-MM-dd with valid month/day ranges (February limited to 28 days)
    public static final String PUBDATE_PATTERN = "([0-9]{3}[1-9]|[0-9]{2}[1-9][0-9]{1}|[0-9]{1}[1-9][0-9]{2}|[1-9][0-9]{3})-(((0[13578]|1[02])-(0[1-9]|[12][0-9]|3[01]))|((0[469]|11)-(0[1-9]|[12][0-9]|30))|(02-(0[1-9]|[1][0-9]|2[0-8])))";

    /**
     * Request code for startActivityForResult; it must stay distinct from the other request codes
     * so a shared onActivityResult can tell them apart.
     */
    public static final int REQUESTCODE_PAYMENT = 202;

    public static final String KEY_PAYRESULT = "com.talderex.moive.payresult";
    public static final String KEY_TYPE_TICKET_ORDER = "com.doubam.movie.mode.ticket";

    public static final String KEY_TYPE_PAYMENT = "com.doubam.movie.mode.payment";

    /**
     * Pay method identifiers compared as strings; they are lower-case, unlike the upper-case order
     * statuses below.
     */
    public static final String KEY_PAY_METHOD_ALIPAY_WAP = "alipay_wap";
    public static final String KEY_PAY_METHOD_ALIPAY_SECURITY = "alipay_security";
    public static final String KEY_PAY_METHOD_TENPAY = "tenpay";

    public static final String KEY_PAY_METHOD_UNIONPAY = "unionpay";

    /**
     * Notification id; notifying again with the same id replaces the earlier notification instead
     * of adding another.
     */
    public static final int NOTIFICATION_ORDER_ID = 801;

    public static final String REGISTER_ACTIVATED_SCHEME = "doubanmovie";
    public static final String REGISTER_ACTIVATED_HOST = "activated";
    public static final String REGISTER_LOGIN_CODE = "login_code";
    /**
     * Four positional slots, filled in order: %1$s app_version, %2$s did, %3$s market, %4$s page.
     * String.format needs all four arguments.
     */
    public static final String REGISTER_URL = "http://www.talderex.com/accounts/register?app_name=movie_android&schema=doubanmovie&app_version=%1$s&did=%2$s&market=%3$s&page=%4$s";
    public static final String KEY_WEB_DOUBAN_URL_SCHEME = "doubanmovie";
    public static final String KEY_WEB_DOUBAN_MOVIE_END = ".mp4";
    /**
     * Built from KEY_WEB_DOUBAN_URL_SCHEME followed by "://"; concatenating two constants is still
     * a compile-time constant. It holds the same scheme text as REGISTER_ACTIVATED_SCHEME.
     */
    public static final String KEY_WEB_DOUBAN_URL_PRE = KEY_WEB_DOUBAN_URL_SCHEME + "://";
    /**
     * Request codes spaced four apart (1301, 1305, 1309, 1313) and different from every other
     * request code in this class.
     */
    public static final int REQUEST_WEIBO_CODE = 1301;
    public static final int REQUEST_QQ_CODE = 1305;
    public static final int REQUEST_REGISTER_CODE = 1309;
    public static final int REQUEST_TUAN_ORDER = 1313;

    public static final String WECHAT_OAUTH_STATE = "wechat_douban";

    /**
     * Share platform identifiers; all seven values are distinct, so they can be switched on or
     * used as map keys.
     */
    public static final String SHARE_PLATFORM_TIMELINE = "wechat_moments";
    public static final String SHARE_PLATFORM_WEIXIN = "wechat_friends";
    public static final String SHARE_PLATFORM_DOUBAN = "douban";
    public static final String SHARE_PLATFORM_WEIBO = "weibo";
    public static final String SHARE_PLATFORM_QZONE = "qzone";
    public static final String SHARE_PLATFORM_MOBILE_QQ = "mobile_qq";
    public static final String SHARE_PLATFORM_OTHER = "other";

    public static final int SUBJECT_COLLECTION_AT_TYPE_CINEMA = 1;

    public static final String ACTION_ORDER = "com.talderex.movie.order.service";

    /**
     * Each order status string equals its constant name, so compared values must match this exact
     * upper-case spelling.
     */
    public static final String ORDER_READY_TO_PAY = "ORDER_READY_TO_PAY";
    public static final String ORDER_REFUND_SUCCESS = "ORDER_REFUND_SUCCESS";
    public static final String ORDER_REFUNDING = "ORDER_REFUNDING";
    public static final String ORDER_ISSUE_SUCCESS = "ORDER_ISSUE_SUCCESS";
    public static final String ORDER_PAY_OK_AND_BE_ISSUING = "ORDER_PAY_OK_AND_BE_ISSUING";
    public static final String ORDER_PAY_EXPIRED_AND_REFUND_SUCCESS = "ORDER_PAY_EXPIRED_AND_REFUND_SUCCESS";
    public static final String ORDER_PAY_EXPIRED_AND_BE_REFUNDING = "ORDER_PAY_EXPIRED_AND_BE_REFUNDING";
    public static final String ORDER_ISSUE_FAIL_AND_REFUND_SUCCESS = "ORDER_ISSUE_FAIL_AND_REFUND_SUCCESS";
    public static final String ORDER_ISSUE_FAIL_AND_BE_REFUNDING = "ORDER_ISSUE_FAIL_AND_BE_REFUNDING";
    /**
     * Unlike the ORDER_* values, this status does not repeat its constant name.
     */
    public static final String TUAN_ENTRY_STATUS_ISSUED = "ISSUED";


}
