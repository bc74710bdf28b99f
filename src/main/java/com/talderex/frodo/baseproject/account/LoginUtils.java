/*
 * Entry points that start the login screen, exchange third-party credentials for a Session, bind a
 * third-party account to the signed-in account and post account events. The third-party sign-in
 * builds its request through LoginApi and submits it through FrodoApi, converting each result into
 * a call on DoubanLoginHelper.OnSessionListener tagged with the SignInType. Binding builds its own
 * request and reports through OnBindListener. The remaining helpers post bus events, record
 * tracking page views or show a confirmation dialog.
 */
package com.talderex.frodo.baseproject.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.interprocess.InterProcessUtils;
import com.talderex.frodo.baseproject.login.DoubanLoginHelper;
import com.talderex.frodo.baseproject.login.LoginActivity;
import com.talderex.frodo.mzapi.MeizuHelper;
import com.talderex.frodo.network.ApiError;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Tracker;

public class LoginUtils {
    private static final String TAG = "LoginUtils";

    /**
     * Defaults anonymous to true, which leads to the plain LoginActivity.start path.
     */
    public static void login(Context context, String tag) {
        login(context, tag, true);
    }

    /**
     * Defaults anonymous to true, so this overload always reaches startWithType.
     */
    public static void login(Context context, String tag, int type) {
        login(context, tag, true, type);
    }

    /**
     * The anonymous flag is not read here; any value opens the login screen.
     */
    public static void login(Context context, String tag, boolean anonymous) {
        if (context == null) {
            return;
        }
        LoginActivity.start(context, tag);
    }

    /**
     * When anonymous is false this does nothing at all, so no login screen opens.
     */
    public static void login(Context context, String tag, boolean anonymous, int type) {
        if (context == null) {
            return;
        }
        if (anonymous) {
            LoginActivity.startWithType(context, tag, type);
        }
    }

    /**
     * Sent through InterProcessUtils as bus event 1027, with the status string under the key
     * "type".
     */
    public static void broadcastLoginStatusChanged(String status) {
        Bundle data = new Bundle();
        data.putString("type", status);
        InterProcessUtils.postBusEvent(new BusProvider.BusEvent(1027, data));
    }

    public static void loginFromSession(Context context, String tag, String sessionId) {
        if (context == null) {
            return;
        }
        LoginActivity.startWithSession(context, tag, sessionId);
    }

    /**
     * Uses the fixed source "frodo", openid type "111" and the helper's app key, and sends false
     * for disableAccountCreate so the server may create an account.
     */
    public static void signInMeizu(final Activity context, String openId, String accessToken,
                                   final DoubanLoginHelper.OnSessionListener listener) {
        attemptThirdPartyAuth(context, openId, accessToken,
                "frodo", "111", MeizuHelper.getAppKey(), SignInType.MEIZU, false, listener);
    }

    public static void attemptThirdPartyAuth(Activity activity, String openId, String accessToken,
                                       String source, String openIdType, String openIdAppId,
                                       final SignInType type, boolean disableAccountCreate,
                                       final DoubanLoginHelper.OnSessionListener listener) {

        // A null activity returns without calling the listener, so the caller receives neither
        // success nor error.
        if (activity == null) return;

        HttpRequest<Session> request = LoginApi.login(
                openId,
                accessToken,
                source,
                openIdType,
                openIdAppId,
                disableAccountCreate,
                new Listener<Session>() {
                    @Override
                    public void onSuccess(Session session) {
                        if (BaseProjectModuleApplication.debugMode) {
                            LogUtils.debug(TAG, String.format("session[userId=%1$s]",
                                    session == null ? null : session.userId));
                        }
                        // listener is called without a null check on both paths, so a non-null
                        // listener is required.
                        listener.onSessionSuccess(session, type);
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError e) {
                        // The error is turned into a display message before it is handed on, and
                        // the raw ApiError is passed along with it.
                        String msg = ErrorMessageHelper.getErrorMessage(e);
                        listener.onSessionError(msg, e.apiError, type);
                        // Returns true for every error.
                        return true;
                    }
                });
        // The activity is set as the request tag before the request is submitted.
        request.tag = activity;
        FrodoApi.getInstance().submit(request);
    }

    /**
     * The Void response type means success carries no data; the callbacks report only the
     * openIdType that was bound.
     */
    public static void bindThirdParty(String openId, final String accessToken,
                                      final String openIdType,
                                      final OnBindListener listener) {
        HttpRequest.Builder builder = new HttpRequest.Builder<>()
                .url("https://api.example/account/bind_thirdparty")
                .responseType(Void.class)
                .method(1)
                .param("openid", openId)
                .param("openid_access_token", accessToken)
                .param("openid_type", openIdType)
                .param("source", "frodo");

        Listener<Void> responseListener = new Listener<Void>() {
            public final void onSuccess(Void r) {
                // Unlike attemptThirdPartyAuth, a null listener is allowed here; both callbacks
                // check for it.
                if (listener != null) {
                    listener.onBindSuccess(openIdType);
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError e) {
                if (listener != null) {
                    String msg = ErrorMessageHelper.getErrorMessage(e);
                    listener.onBindError(msg, e.apiError, openIdType);
                }
                return true;
            }
        };

        builder.listener = responseListener;
        builder.errorListener = errorListener;
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    /**
     * Posts event 1106 straight to the local bus, with the session under key
     * "com.talderex.frodo.SUBJECT".
     */
    public static void postRegisterComplete(JSession session) {
        Bundle data = new Bundle();
        data.putParcelable("com.talderex.frodo.SUBJECT", session);
        BusProvider.BusEvent event = new BusProvider.BusEvent(1106, data);
        // This uses BusProvider directly, while broadcastLoginStatusChanged goes through
        // InterProcessUtils.
        BusProvider.getBus().post(event);
    }

    public static void trackCompleteThirdEvent(Context context, SignInType type) {
        // Only WECHAT and WEIBO record a page view; every other type, and null, does nothing.
        if (type == SignInType.WECHAT) {
            Tracker.trackPageView(context, "wx_info_complete_success");
        } else if (type == SignInType.WEIBO) {
            Tracker.trackPageView(context, "wb_info_complete_success");
        }
    }

    public static void showRegisterWaringDialog(Activity activity,
                                          DialogInterface.OnClickListener onClickListener,
                                          DialogInterface.OnDismissListener onDismissListener) {

        // With setCancelable(false) the dialog can only be closed with its buttons. Both buttons
        // close it, so onDismissListener runs after cancel as well as after register.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.title_register_waring)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.title_register, onClickListener)
                .setOnDismissListener(onDismissListener)
                .setCancelable(false);
        builder.show();
    }

    /**
     * Receives bind results; the type argument of onBindError carries the openIdType from the
     * request.
     */
    public interface OnBindListener {
        void onBindSuccess(String openIdType);

        void onBindError(String msg, ApiError error, String type);
    }
}
