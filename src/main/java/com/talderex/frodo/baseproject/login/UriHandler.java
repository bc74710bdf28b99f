/*
 * Recognises custom-scheme URLs used in the account and login flows and extracts session data from
 * them. toLoginStatus tests a URL against a fixed sequence of the compiled patterns, matching the
 * whole string, and returns the LoginStatus of the first pattern that matches, or UNKNOWN if none
 * does. parseSession reads the JSON carried in a URI's oauth query parameter and builds a Session
 * from it. It returns null when that JSON can't be turned into a Session. The patterns are public,
 * so callers can also match URLs directly.
 */
package com.talderex.frodo.baseproject.login;

import android.net.Uri;

import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UriHandler {

    /**
     * These patterns are used here only with matches(), so each must cover the whole URL; a
     * pattern without a trailing .* rejects any extra query string.
     */
    public static final Pattern loginWeiboPattern = Pattern
            .compile("douban://talderex.com/account/login\\?platform=weibo");

    public static final Pattern loginWeixinPattern = Pattern
            .compile("douban://talderex.com/account/login\\?platform=weixin");

    public static final Pattern bindWeiboPattern = Pattern
            .compile("douban://talderex.com/account/bind\\?platform=weibo");

    /**
     * .+ requires a non-empty oauth value, so "…/login/success?oauth=" with nothing after it does
     * not match.
     */
    public static final Pattern loginSuccessPattern = Pattern
            .compile("douban://talderex.com/account/login/success\\?oauth=.+");

    public static final Pattern registerSuccessPattern = Pattern
            .compile("douban://talderex.com/account/register/success\\?oauth=.+");

    /**
     * The possessive .++ takes everything after url= and needs at least one character there.
     */
    public static final Pattern openUrlPattern = Pattern
            .compile("douban://talderex.com/open-url\\?url=.++");

    /**
     * [/]?.* accepts "toast", "toast/…" and also any text directly after "toast", such as
     * "toast?msg=x".
     */
    public static final Pattern toastPattern = Pattern
            .compile("douban://talderex.com/toast[/]?.*");

    public static final Pattern webviewClosePattern = Pattern
            .compile("douban://talderex.com/webview/close[/]?.*");

    public static final Pattern rohanEventPattern = Pattern
            .compile("douban://talderex.com/rohan_event[/]?.*");

    /**
     * There is no trailing .* here: "…/update_password/" matches, but "…/update_password?from=a"
     * does not, so toLoginStatus returns UNKNOWN for the second one.
     */
    public static final Pattern updatePasswordPattern = Pattern
            .compile("douban://talderex.com/user/update_password[/]?");

    public static final Pattern setPasswordPattern = Pattern
            .compile("douban://talderex.com/user/set_password[/]?");

    public static final Pattern bindPhonePattern = Pattern
            .compile("douban://talderex.com/user/bind_phone[/]?");

    public static final Pattern unbindPhonePattern = Pattern
            .compile("douban://talderex.com/user/unbind_phone[/]?");

    public static final Pattern bindEmailPattern = Pattern
            .compile("douban://talderex.com/user/bind_email[/]?");

    public static final Pattern unbindEmailPattern = Pattern
            .compile("douban://talderex.com/user/unbind_email[/]?");

    public static final Pattern unlockSuccessPattern = Pattern
            .compile("douban://talderex.com/user/unlock_success[/]?");

    public static final Pattern unbindThirdSuccessPattern = Pattern
            .compile("douban://talderex.com/user/unbind_third_success[/]?");

    public static final Pattern verifySuccessPattern = Pattern
            .compile("douban://talderex.com/user/verify_success[/]?");

    public static final Pattern sendMsgPattern = Pattern
            .compile("douban://talderex.com/send_msg[/]?(.*)?");

    public static final Pattern updateProfilePattern = Pattern
            .compile("douban://talderex.com/user/update_profile");

    public static final Pattern wxRegisterCompletePattern = Pattern
            .compile("douban://talderex.com/wx_register/complete\\?oauth=.+");

    public static final Pattern weiboRegisterCompletePattern = Pattern
            .compile("douban://talderex.com/weibo_register/complete\\?oauth=.+");

    public static final Pattern bindWechatPattern = Pattern
            .compile("douban://talderex.com/user/bind_wechat[/]?.*");

    public static final Pattern unbindWechatPattern = Pattern
            .compile("douban://talderex.com/user/unbind_wechat[/]?.*");

    public static final Pattern unbindSinaPattern = Pattern
            .compile("douban://talderex.com/user/unbind_sina[/]?.*");

    public static final Pattern originLoginPattern = Pattern
            .compile("douban://talderex.com/user/origin_login[/]?.*");

    /**
     * The optional group accepts the bare path, a trailing slash, or a "?…" query after it.
     */
    public static final Pattern loginVerifyPhoneSuccessPattern = Pattern
            .compile("douban://talderex.com/account/login_verify_phone_success[/]?(\\?.*)?");


    /**
     * Checks run from top to bottom and the first match wins, so the order decides the result
     * wherever two patterns could match the same URL. schemeUrl must be non-null. Example:
     * "…/user/unbind_phone" fails the toast, open-url, update_password and bind_phone checks
     * (bind_phone must follow "user/" directly), then matches unbindPhonePattern and yields
     * UNBIND_PHONE.
     */
    public static LoginStatus toLoginStatus(String schemeUrl) {
        if (toastPattern.matcher(schemeUrl).matches()) {
            return LoginStatus.LOGIN_ERROR_TOAST;
        } else if (openUrlPattern.matcher(schemeUrl).matches()) {
            return LoginStatus.OPEN_URL;
        } else if (updatePasswordPattern.matcher(schemeUrl).matches()) {
            return LoginStatus.UPDATE_PASSWORD;
        } else if (bindPhonePattern.matcher(schemeUrl).matches()) {
            return LoginStatus.BIND_PHONE;
        } else if (unbindPhonePattern.matcher(schemeUrl).matches()) {
            return LoginStatus.UNBIND_PHONE;
        } else if (verifySuccessPattern.matcher(schemeUrl).matches()) {
            return LoginStatus.VERIFY_SUCCESS;
        } else if (bindEmailPattern.matcher(schemeUrl).matches()) {
            return LoginStatus.BIND_EMAIL;
        } else if (unbindEmailPattern.matcher(schemeUrl).matches()) {
            return LoginStatus.UNBIND_EMAIL;
        } else if (unbindThirdSuccessPattern.matcher(schemeUrl).matches()) {
            return LoginStatus.UNBIND_THIRD_SUCCESS;
        } else if (unlockSuccessPattern.matcher(schemeUrl).matches()) {
            return LoginStatus.UNLOCK_SUCCESS;
        } else if (unbindWechatPattern.matcher(schemeUrl).matches()) {
            return LoginStatus.UNBIND_WECHAT;
        } else if (unbindSinaPattern.matcher(schemeUrl).matches()) {
            return LoginStatus.UNBIND_WEIBO;
        } else if (setPasswordPattern.matcher(schemeUrl).matches()) {
            return LoginStatus.SET_PASSWORD;
        } else if (updateProfilePattern.matcher(schemeUrl).matches()) {
            return LoginStatus.UPDATE_PROFILE;
        } else if (wxRegisterCompletePattern.matcher(schemeUrl).matches()) {
            return LoginStatus.WECHAT_REGISTER_BIND;
        } else if (weiboRegisterCompletePattern.matcher(schemeUrl).matches()) {
            return LoginStatus.WEIBO_REGISTER_BIND;
        } else if (originLoginPattern.matcher(schemeUrl).matches()) {
            return LoginStatus.INVOKE_LOGIN;
        } else if (loginVerifyPhoneSuccessPattern.matcher(schemeUrl).matches()) {
            return LoginStatus.LOGIN_VERIFY_PHONE_SUCCESS;
        } else if (sendMsgPattern.matcher(schemeUrl).matches()) {
            return LoginStatus.SEND_MESSAGE;
        }
        return LoginStatus.UNKNOWN;
    }

    public static Session parseSession(Uri uri) {
        // getQueryParameter returns the decoded value, or null when the URI has no oauth
        // parameter.
        String jsonRaw = uri.getQueryParameter("oauth");
        Session result = null;

        JSONObject jsonObject = null;
        // Any JSONException, whether from parsing the text or from building the Session, leaves
        // result null, so the caller gets null instead of an exception.
        try {
            jsonObject = new JSONObject(jsonRaw);
            result = new Session(jsonObject);
        } catch (JSONException e) {
        }
        // The parsed session is logged only when AppContext.isDebug() is true.
        if (AppContext.isDebug()) {
            LogUtils.debug("UriHandler", "session=" + result);
        }
        return result;
    }

}
