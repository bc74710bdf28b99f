/*
 * Sends login-funnel analytics events through TrackUtils.trackEvent, and most of them carry the
 * sign-in type's name under a "platform" key. The instance methods share one startTime field.
 * trackLoginStart sets it for some sign-in types and trackClickLogin sets it for others; the
 * success, bind and unlock methods report the seconds elapsed since it; and trackLoginSuccess
 * resets it to zero. A start or click call is therefore expected first, so that the duration
 * measures the current attempt. The static methods need no tracker, and where they report a
 * duration they take it as a millisecond argument instead of reading startTime.
 */
package com.talderex.frodo.baseproject.login;

import android.content.Context;
import android.util.Pair;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.account.SignInType;

public class LoginTracker {
    Context context;
    /**
     * Wall-clock milliseconds when the timed attempt began; trackLoginSuccess sets it back to
     * zero.
     */
    long startTime = 0;

    public LoginTracker(Context context) {
        this.context = context;
    }

    // ####################   Login Start ############################
    public final void trackLoginStart(SignInType type ) {
        TrackUtils.trackEvent(context, "start_login", new Pair<>("platform", TrackUtils.getSignInTypeName(type)));

        //start time
        if (type == SignInType.DOUBAN || type == SignInType.PHONE || type == SignInType.FORIGN_PHONE) {
            // The "start_login" event is sent for every type, but only the three types checked
            // here start the clock at this point.
            startTime = System.currentTimeMillis();
        }
    }

    public final void trackClickLogin(SignInType type) {
        TrackUtils.trackEvent(context,"click_login", new Pair<>("platform", TrackUtils.getSignInTypeName(type)));
        // These two types start the clock at the click instead; any other type leaves startTime as
        // it was.
        if (type == SignInType.WECHAT || type == SignInType.WEIBO) {
            startTime = System.currentTimeMillis();
        }
    }

    public final void trackLoginSuccess(SignInType type, boolean isRegister) {
        TrackUtils.trackEvent(context, "login_success", new Pair<>("platform", TrackUtils.getSignInTypeName(type)));
        // Must run before the reset below, because elapsedSeconds subtracts startTime.
        trackDurationEvent("login_success_duration");
        if (isRegister) {
            TrackUtils.trackEvent(context, "register_login_success", new Pair<>("platform", TrackUtils.getSignInTypeName(type)));
        }
        // Clears the timer so that the next attempt's start or click call sets it again.
        startTime = 0;
    }

    // ****** douban login ********
    public final void trackDoubanTokenSuccess(SignInType type, boolean isRegister) {
        TrackUtils.trackEvent(context, "douban_token_success", new Pair<>("platform", TrackUtils.getSignInTypeName(type)));
        // Unlike trackLoginSuccess, this does not reset startTime, so a later
        // login_success_duration still measures from the same start.
        trackDurationEvent("douban_token_success_duration");
        if (isRegister) {
            TrackUtils.trackEvent(context, "douban_token_success_register", new Pair<>("platform", TrackUtils.getSignInTypeName(type)));
        }
    }

    public final void trackDoubanTokenFail(String error, int code, SignInType type) {
        // The error string and the code are merged into one value, e.g. "timeout" and -1 give
        // "timeout_-1", and a null error gives just "-1".
        TrackUtils.trackEvent(context, "douban_token_fail", new Pair<>("error", formatErrorCode(error, code)), new Pair<>("platform", TrackUtils.getSignInTypeName(type)));
    }


    // ****** weibo login ************
    public static void trackWeiboTokenSuccess(Context context, long timeMs) {
        TrackUtils.trackEvent(context, "third_party_token_success", new Pair<>("platform", "weibo"));
        // The duration comes from the caller's argument: 1534 ms becomes 1.534f and is formatted
        // as "1.53".
        TrackUtils.trackEvent(context, "third_party_token_success_duration", new Pair<>("value", String.format("%.2f", timeMs / 1000.f)));
    }

    // ***** wechat login ******
    public static void trackWechatTokenSuccess(Context context, long timeMs) {
        TrackUtils.trackEvent(context, "third_party_token_success", new Pair<>("platform", "wechat"));
        TrackUtils.trackEvent(context, "third_party_token_success_duration", new Pair<>("value", String.format("%.2f", timeMs / 1000.f)));

    }

    // ###############################################################    Bind phone Start ###########################################
    public static void trackBindPhoneStart(Context context, long times, SignInType type) {
        TrackUtils.trackEvent(context, "bind_phone_start", new Pair<>("platform", TrackUtils.getSignInTypeName(type)));
        // This duration uses the caller's times argument in milliseconds, not the shared
        // startTime.
        TrackUtils.trackEvent(context, "bind_phone_start_duration", new Pair<>("value", String.format("%.2f", times / 1000.f)));
    }

    public final void trackBindPhoneSuccess(SignInType type) {
        TrackUtils.trackEvent(context, "bind_phone_success", new Pair<>("platform", TrackUtils.getSignInTypeName(type)));
        // Measured from the shared startTime, which is not reset here.
        trackDurationEvent("bind_phone_success_duration");
    }

    // ####################   Unlock ##################################
    public final void trackUnlockStart() {
        TrackUtils.trackEvent(context, "start_unlock");
        trackDurationEvent("start_unlock_duration");
    }

    // *********  Helper
    /**
     * Tracks the seconds elapsed since {@code startTime} under the given event name.
     *
     * @param eventWithDuration event name
     */
    void trackDurationEvent(String eventWithDuration) {
        TrackUtils.trackEvent(context, eventWithDuration, new Pair<>("value", elapsedSeconds()));
    }

    /**
     * Reports the error through formatErrorCode, e.g. "net" and 500 give "net_500".
     */
    void trackErrorEvent(String eventWithError, String error, int code) {
        TrackUtils.trackEvent(context, eventWithError, new Pair<>("error", formatErrorCode(error, code)));
    }

    private String elapsedSeconds() {
        // Example: a startTime of 1000 and a current time of 3500 give 2500 / 1000f = 2.5,
        // formatted as "2.50".
        return String.format("%.2f", (System.currentTimeMillis() - startTime) / 1000.f);
    }

    private static String formatErrorCode(String error, int code) {
        // A null error keeps only the code, e.g. "42"; otherwise the result is error, underscore,
        // code.
        return error == null ? String.valueOf(code) : String.format("%1$s_%2$d", error, code);
    }

    // ################ wechat send auth
    public static void trackWechatAuthorizeSuccess(Context context) {
        TrackUtils.trackEvent(context, "wechat_authorize_success");
    }

    public static void trackWechatAuthorizeFail(Context context, String error, String detail) {
        TrackUtils.trackEvent(context, "wechat_authorize_fail", new Pair<>("error", formatErrorDetail(error, detail)));
    }


    public static void trackWeiboAuthorizeSuccess(Context context) {
        TrackUtils.trackEvent(context, "weibo_authorize_success");
    }

    public static void trackWeiboAuthorizeFail(Context context, String error, String detail) {
        TrackUtils.trackEvent(context, "weibo_authorize_fail", new Pair<>("error", formatErrorDetail(error, detail)));
    }

    private static String formatErrorDetail(String error, String detail) {
        // A null detail returns the error alone; otherwise "denied" and "user" give "denied_user".
        return detail == null ? error : String.format("%1$s_%2$s", error, detail);
    }

    public static void trackWechatTokenFailed(Context context,boolean bind, String detail) {
        // bind picks the bind or the login event name; a null detail sends the event with no error
        // pair at all.
        if (bind) {
            if (detail == null) {
                TrackUtils.trackEvent(context, "get_wechat_bind_token_failed");
            } else {
                TrackUtils.trackEvent(context, "get_wechat_bind_token_failed", new Pair<>("error", detail));
            }
        } else {
            if (detail == null) {
                TrackUtils.trackEvent(context, "get_wechat_login_token_failed");
            } else {
                TrackUtils.trackEvent(context, "get_wechat_login_token_failed", new Pair<>("error", detail));
            }
        }
    }
}
