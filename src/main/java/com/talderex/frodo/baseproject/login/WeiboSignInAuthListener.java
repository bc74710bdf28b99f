/*
 * Receives the Weibo SDK's authorization outcome and turns it into a session result. A valid token
 * goes to LoginUtils.attemptThirdPartyAuth, whose answer is forwarded to sessionListener; an
 * ApiError with code 129 instead opens AccountWebActivity with the Weibo uid and token. Cancel and
 * failure report a message to sessionListener with SignInType.WEIBO. LoginTracker records most
 * steps, and startTime gives elapsed times measured from the start of sign-in.
 */
package com.talderex.frodo.baseproject.login;

import android.app.Activity;
import android.util.Log;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.baseproject.account.SignInType;
import com.talderex.frodo.network.ApiError;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.wbapi.WeiboHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

class WeiboSignInAuthListener implements WbAuthListener {
    final Activity activity;
    /**
     * Wall-clock milliseconds when sign-in began, subtracted from System.currentTimeMillis() for
     * the tracked durations.
     */
    final long startTime;
    final DoubanLoginHelper.OnSessionListener sessionListener;
    final WeiboLoginHelper helper;

    WeiboSignInAuthListener(WeiboLoginHelper helper, Activity activity, long startTime, DoubanLoginHelper.OnSessionListener sessionListener) {
        this.helper = helper;
        this.activity = activity;
        this.startTime = startTime;
        this.sessionListener = sessionListener;
    }

    /**
     * Tracking and the auth request start without a finishing check here; only the nested
     * callbacks look at isFinishing.
     */
    @Override
    public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
        // sign-in tracking:
        LoginTracker.trackWeiboAuthorizeSuccess(activity);

        if (BaseProjectModuleApplication.debugMode) {
            Log.d("WeiboLoginHelper", "signIn onComplete, uid=" + oauth2AccessToken.getUid());
        }

        // A token the SDK reports as not valid takes the else branch, which informs the listener
        // but tracks no failure event.
        if (oauth2AccessToken.isSessionValid()) {
            if (BaseProjectModuleApplication.debugMode) {
                LogUtils.debug("WeiboLoginHelper",
                        String.format("weiboUid[%1$s]", oauth2AccessToken.getUid()));
            }
            // sign-in tracking:
            LoginTracker.trackWeiboTokenSuccess(activity, System.currentTimeMillis() - startTime);

            // The Weibo uid takes the open id's place and the app key the app id's; "104" is the
            // fixed code passed for this platform where WeChat passes "110".
            LoginUtils.attemptThirdPartyAuth(activity, oauth2AccessToken.getUid(), oauth2AccessToken.getToken(),
                    "frodo", "104", WeiboHelper.getAppKey(), SignInType.WEIBO, true,
                    new DoubanLoginHelper.OnSessionListener() {
                        @Override
                        public void onSessionSuccess(Session session, SignInType signInType) {
                            if (activity.isFinishing()) {
                                return;
                            }
                            if (sessionListener != null) {
                                sessionListener.onSessionSuccess(session, signInType);
                            }
                        }

                        @Override
                        public void onSessionError(String message, ApiError error, SignInType signInType) {
                            if (activity.isFinishing()) {
                                return;
                            }

                            // Each session failure is tracked with its error code, or the text
                            // "null" without an ApiError, before the 129 check.
                            Tracker.trackEvent(activity, "wb_douban_session_fail",
                                    error != null ? String.valueOf(error.code) : "null");
                            // error 129: continue the sign-in on the account web page
                            if (error != null && error.code == 129) {
                                // sign-in tracking:
                                LoginTracker.trackBindPhoneStart(activity,
                                        System.currentTimeMillis() - startTime, SignInType.WEIBO);

                                // The uid and token fill the positional %1$s and %2$s slots of the
                                // account page address.
                                String url = String.format("https://accounts.example/connect/sina_weibo/app_login?weibo_openid=%1$s&weibo_accesstoken=%2$s",
                                        oauth2AccessToken.getUid(), oauth2AccessToken.getToken());

                                // Request code 122 keeps this result apart from the WeChat flow's
                                // 121.
                                AccountWebActivity.startForResultWithToken(helper.activity, url,
                                        oauth2AccessToken.getToken(), 122);
                            } else {
                                if (sessionListener != null) {
                                    sessionListener.onSessionError(message, error, signInType);
                                }
                            }
                        }
                    });
        } else {
            if (sessionListener != null) {
                sessionListener.onSessionError(helper.activity.getResources().getString(R.string.access_third_token_failed),
                        null, SignInType.WEIBO);
            }
        }
    }

    @Override
    public void cancel() {
        if (activity.isFinishing()) {
            return;
        }

        if (BaseProjectModuleApplication.debugMode) {
            Log.d("WeiboLoginHelper", "signIn onCancel");
        }
        // sign-in tracking:
        LoginTracker.trackWeiboAuthorizeFail(activity, "cancel_authorize", null);

        if (sessionListener != null) {
            // Cancellation reports its own cancelled text instead of the generic token failure
            // text.
            sessionListener.onSessionError(helper.activity.getResources().getString(R.string.access_third_token_cancelled), null, SignInType.WEIBO);
        }
    }

    @Override
    public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
        if (activity.isFinishing()) {
            return;
        }

        if (BaseProjectModuleApplication.debugMode) {
            Log.w("WeiboLoginHelper", "signInWeiboException, "
                    + (wbConnectErrorMessage != null ? wbConnectErrorMessage.getErrorMessage() : null));
        }
        // Tracking needs the SDK's code and message, so it is skipped without an error object,
        // while the listener below is still told.
        if (wbConnectErrorMessage != null) {
            LoginTracker.trackWeiboAuthorizeFail(activity,
                    wbConnectErrorMessage.getErrorCode(), wbConnectErrorMessage.getErrorMessage());
        }

        if (sessionListener != null) {
            // The SDK's message is preferred; the generic token failure text is used only when no
            // error object was given.
            sessionListener.onSessionError(wbConnectErrorMessage != null ? wbConnectErrorMessage.getErrorMessage()
                    : helper.activity.getResources().getString(R.string.access_third_token_failed), null, SignInType.WEIBO);
        }
    }
}
