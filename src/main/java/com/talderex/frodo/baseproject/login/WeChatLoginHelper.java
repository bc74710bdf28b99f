/*
 * Runs the WeChat sign-in once the app holds an authorization code. buildAccessTokenRequest
 * exchanges the code for an access token and open id, and signInWithWeChat stores both in the
 * openId and accessToken fields and passes them to LoginUtils.attemptThirdPartyAuth, whose answer
 * reaches the caller's OnSessionListener. An ApiError with code 129 instead opens
 * AccountWebActivity with the token so the user can finish there. Each callback first checks
 * whether the activity is finishing and drops the result if so. WeChatBindSuccessListener writes
 * the same fields when the helper is used for binding.
 */
package com.talderex.frodo.baseproject.login;

import android.app.Activity;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.baseproject.account.SignInType;
import com.talderex.frodo.network.ApiError;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.wxapi.WeixinHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WeChatLoginHelper {
    public static String loginTag;
    public IWXAPI wxApi;
    final Activity activity;
    /**
     * Set from the latest token response and read later by the nested session callback; null when
     * that response lacked the value.
     */
    String openId;

    String accessToken;

    public WeChatLoginHelper(Activity activity) {
        this.activity = activity;
        this.wxApi = WeixinHelper.getApi(activity);
    }

    /**
     * Builds, but does not submit, the request that trades an authorization code for a token; app
     * id, secret, code and grant type travel as headers, and the JSON body goes to listener while
     * failures go to errorListener. The caller must submit the result through FrodoApi.
     */
    public static HttpRequest buildAccessTokenRequest(String code, Listener<JsonObject> listener, ErrorListener errorListener) {
        HttpRequest.Builder<JsonObject> builder = new HttpRequest.Builder<JsonObject>().method(0)
                .url("https://api.weixin.qq.com/sns/oauth2/access_token").responseType(JsonObject.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        builder.header("appid", WeixinHelper.getAppId());
        builder.header("secret", WeixinHelper.getAppSecret());
        builder.header("code", code);
        builder.header("grant_type", "authorization_code");
        return builder.build();
    }

    /**
     * Builds the token request for code and submits it; startTime marks when sign-in began and is
     * used for the elapsed times sent to the tracker at token success and at the 129 hand-off.
     * listener may be null, in which case outcomes are only tracked.
     */
    public final void signInWithWeChat(final long startTime, String code, final DoubanLoginHelper.OnSessionListener listener) {
        HttpRequest request = buildAccessTokenRequest(code, new Listener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // Inside this block the local JsonElements shadow the fields, hence the
                // WeChatLoginHelper.this qualifiers on the assignments.
                if (result != null) {
                    JsonElement accessToken = result.get("access_token");
                    JsonElement openId = result.get("openid");
                    if (accessToken != null) {
                        WeChatLoginHelper.this.accessToken = accessToken.getAsString();
                    } else {
                        WeChatLoginHelper.this.accessToken = null;
                    }

                    if (openId == null) {
                        WeChatLoginHelper.this.openId = null;
                    } else {
                        WeChatLoginHelper.this.openId =
                                openId.getAsString();
                    }
                } else {
                    WeChatLoginHelper.this.accessToken = null;
                    WeChatLoginHelper.this.openId = null;
                }

                // The locals are out of scope here, so accessToken and openId name the String
                // fields just assigned; both must be non-empty to continue.
                if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId)) {
                    if (listener != null) {
                        listener.onSessionError(activity.getString(R.string.access_third_token_failed),
                                null, SignInType.WECHAT);
                    }

                    // sign-in tracking:
                    LoginTracker.trackWechatTokenFailed(activity, false, null);
                } else {
                    // For example, startTime 1000 and a current time of 2500 tracks 1500 ms for
                    // the token step.
                    LoginTracker.trackWechatTokenSuccess(activity, System.currentTimeMillis() - startTime);

                    // Passes the WeChat open id and token to the app's own third-party auth; the
                    // wrapping listener checks the activity again because this answer arrives
                    // after a second network round trip.
                    LoginUtils.attemptThirdPartyAuth(activity,
                            WeChatLoginHelper.this.openId, WeChatLoginHelper.this.accessToken,
                            "frodo", "110", WeixinHelper.getAppId(), SignInType.WECHAT, true,
                            new DoubanLoginHelper.OnSessionListener() {
                                @Override
                                public void onSessionSuccess(Session session, SignInType signInType) {
                                    if (activity.isFinishing()) {
                                        return;
                                    }
                                    if (listener != null) {
                                        listener.onSessionSuccess(session, signInType);
                                    }
                                }

                                @Override
                                public void onSessionError(String message, ApiError error,
                                                           SignInType signInType) {
                                    if (activity.isFinishing()) {
                                        return;
                                    }

                                    // error 129: continue the sign-in on the account web page
                                    if (error != null && error.code == 129) {
                                        // sign-in tracking:
                                        LoginTracker.trackBindPhoneStart(activity,
                                                System.currentTimeMillis() - startTime, SignInType.WECHAT);

                                        // The open id and token from the fields fill the
                                        // positional %1$s and %2$s slots of the account page
                                        // address.
                                        String url = String.format("https://accounts.example/connect/wechat_official/app_login?wechat_openid=%1$s&wechat_accesstoken=%2$s",
                                                openId, accessToken);

                                        // Request code 121 lets the activity's result handler tell
                                        // this flow apart from others.
                                        AccountWebActivity.startForResultWithToken(activity, url,
                                                accessToken, 121);
                                    } else {
                                        if (listener != null) {
                                            listener.onSessionError(message, error, signInType);
                                        }
                                    }
                                }
                            });
                }
            }

        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (activity.isFinishing()) {
                    return true;
                }

                if (listener != null) {
                    // No ApiError is passed on from this path, so the caller never sees a 129 code
                    // from a failed token request.
                    String message = ErrorMessageHelper.getErrorMessage(error);
                    listener.onSessionError(message, null, SignInType.WECHAT);
                }

                // sign-in tracking:
                LoginTracker.trackWechatTokenFailed(activity, false, ErrorMessageHelper.getErrorMessage(error));

                return true;
            }
        });
        // Nothing is sent until this call; every outcome arrives later through the two callbacks
        // above.
        FrodoApi.getInstance().submit(request);
    }
}
