/*
 * Drives sign-in and the steps after it. login exchanges an account name and password for a
 * Session, and signInWithSession uses that session's access token to fetch the User. handleLogin
 * takes that user and session, saves them, switches autocomplete storage to the user, queues a
 * reload on a background thread, and pushes pending local profile choices and followed tags to the
 * server. Every request callback first checks whether the helper's activity is finishing and drops
 * the result if so. The static methods only open account web pages.
 */
package com.talderex.frodo.baseproject.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.badoo.mobile.util.WeakHandler;
import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginApi;
import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.baseproject.account.SignInType;
import com.talderex.frodo.baseproject.database.AutoCompleteController;
import com.talderex.frodo.baseproject.database.UserDB;
import com.talderex.frodo.baseproject.location.FrodoLocationManager;
import com.talderex.frodo.baseproject.network.FrodoRequestErrorHelper;
import com.talderex.frodo.baseproject.util.BasePrefUtils;
import com.talderex.frodo.baseproject.util.FrodoHandler;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.network.ApiError;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.PrefUtils;

public class DoubanLoginHelper {

    /**
     * Used by the callbacks to skip work on a closing screen and attached to requests;
     * SessionErrorListener and SessionSuccessListener read it through package access.
     */
    Activity activity;

    public interface OnStartGetSessionListener {
        void onStartGetSession();
    }

    /**
     * Receives the outcome of login; the SignInType passed to login is handed back unchanged so
     * one listener can serve several sign-in kinds.
     */
    public interface OnSessionListener {
        void onSessionSuccess(Session session, SignInType type);

        void onSessionError(String error, ApiError apiError, SignInType type);
    }

    /**
     * Receives the outcome of signInWithSession.
     */
    public interface OnLoginListener {
        void onLoginSuccess(User user);

        void onLoginError(String error, ApiError apiError, SignInType type);
    }

    public DoubanLoginHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens a fixed password-update page and reports back under requestCode; openBindPhone below
     * works the same way for a phone-binding page.
     */
    public static void openUpdatePassword(Activity activity, int requestCode) {
        AccountWebActivity.startForResult(activity, "https://accounts.example/passport/update_password", requestCode);
    }

    public static void openBindPhone(Activity activity, int requestCode) {
        AccountWebActivity.startForResult(activity, "https://accounts.example/passport/bind_phone", requestCode);
    }

    /**
     * Caller supplies the page; unlike openAccountPageWithTitle, this goes through startWithToken.
     */
    public static void openAccountPage(Context context, String url, String title) {
        AccountWebActivity.startWithToken(context, url, title);
    }

    /**
     * path is forwarded with the fixed third-party binding page, and the result comes back under
     * requestCode.
     */
    public static void openThirdPartyBind(Activity activity, int requestCode, String path) {
        AccountWebActivity.startForResultWithToken(activity, "https://accounts.example/passport/third_bind", path, requestCode);
    }

    public static void openAccountPageWithTitle(Context context, String url, String title) {
        AccountWebActivity.start(context, url, title);
    }

    /**
     * Signs in with an account name (user name, email or phone) and password; the listener hears
     * the session or the error.
     */
    public final void login(String account, String password, final SignInType type,
                            final OnSessionListener listener) {
        HttpRequest<Session> request = LoginApi.login(account, password, new Listener<Session>() {
            @Override
            public void onSuccess(Session session) {
                // Nothing is reported when the listener is null or the activity is finishing.
                if (listener != null && !activity.isFinishing()) {
                    listener.onSessionSuccess(session, type);
                }
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (listener != null && !activity.isFinishing()) {
                    listener.onSessionError(ErrorMessageHelper.getErrorMessage(error), error.apiError, type);
                }
                return true;
            }
        });
        request.body = activity;
        FrodoApi.getInstance().submit(request);
    }

    public final void signInWithSession(final Session session, final SignInType type, final OnLoginListener listener) {
        // The global error listener must be null or a FrodoRequestErrorHelper for this cast; its
        // source is set to the new token before the user request goes out.
        FrodoRequestErrorHelper requestErrorHelper = (FrodoRequestErrorHelper) FrodoApi.getInstance().errorListener;
        if (requestErrorHelper != null) {
            requestErrorHelper.source = session.accessToken;
        }
        String accessToken = session.accessToken;
        // Fetches the signed-in user's own profile by the session's user id, authorised with the
        // session's token.
        HttpRequest<User> req = BaseApi.getUserByIdWithExtra(session.userId, accessToken, new Listener<User>() {
            @Override
            public void onSuccess(User user) {
                if (!activity.isFinishing()) {
                    if (listener != null) {
                        listener.onLoginSuccess(user);
                    }
                }
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Once the activity is finishing, the error is swallowed without reaching the
                // listener.
                if (activity.isFinishing()) {
                    return true;
                }

                if (listener != null) {
                    String errorMsg = ErrorMessageHelper.getErrorMessage(error);
                    listener.onLoginError(errorMsg, error.apiError, type);
                }
                return true;
            }
        });
        // The token is also set directly on the request, and the body is tagged with the string
        // "sign_in".
        req.accessToken = session.accessToken;
        req.body = "sign_in";
        FrodoApi.getInstance().submit(req);
    }

    /**
     * Returns false only when a SecurityException is thrown; any step already done before it, such
     * as saving the account, is not undone. The activity parameter shadows the field, and the
     * update callbacks below use the parameter.
     */
    public final boolean handleLogin(final Activity activity, final User user, Session session) {
        try {
            FrodoAccountManager.getInstance().saveAccount(user, session);
            // The user database gets the new user id, then its helper is closed and ensured again,
            // so later access goes through a helper obtained after the switch.
            UserDB userDB = AutoCompleteController.getInstance().db;
            userDB.userId = user.id;
            userDB.closeHelper();
            userDB.ensureHelper();
            AutoCompleteController controller = AutoCompleteController.getInstance();
            String userId = user.id;
            if (AutoCompleteController.DEBUG) {
                LogUtils.debug(AutoCompleteController.logTag, "onLogin()");
            }
            FrodoHandler frodoHandler = FrodoHandler.getInstance();
            AutoCompleteController.LoginReloadTask loginTask = new AutoCompleteController.LoginReloadTask(controller, userId);
            // Start the background handler thread on first use
            if (frodoHandler.secondaryHandler == null) {
                frodoHandler.handlerThread = new FrodoHandler.FrodoHandlerThread();
                frodoHandler.handlerThread.start();
                frodoHandler.secondaryHandler = new WeakHandler(frodoHandler.handlerThread.getLooper());
            }
            // Posted to the handler thread's looper, so the autocomplete reload does not run on
            // the caller's thread.
            frodoHandler.secondaryHandler.post(loginTask);
            FrodoLocationManager.getInstance().setUserLocation(user.location);
            // Pending profile data is pushed when the login-to-register step has never been marked
            // done, or when the user is a normal account.
            if (user != null && (!BasePrefUtils.isLoginToRegisterDoneOnce(activity)
                    || user.isNormal)) {
                // Locally chosen profile values; null means nothing is pending.
                User updatedUser = BasePrefUtils.getUpdatedUserInfo(activity);
                if (updatedUser != null) {

                    // Only send the locally chosen fields that differ from the server's profile
                    String gender = null;
                    // Case is ignored: local "f" against server "F" leaves gender null, so it is
                    // not sent.
                    if (!TextUtils.isEmpty(updatedUser.gender) && !updatedUser.gender.equalsIgnoreCase(user.gender)) {
                        gender = updatedUser.gender;
                    }

                    String location = null;
                    // Locations are compared by id; if the server has no location, the local id is
                    // always sent.
                    if (updatedUser.location != null && (user.location == null || !updatedUser.location.id.equalsIgnoreCase(user.location.id))) {
                        location = updatedUser.location.id;
                    }

                    // A birthday alone triggers the update, even when gender and location both
                    // match the server.
                    if (!TextUtils.isEmpty(gender) || !TextUtils.isEmpty(location) || !TextUtils.isEmpty(updatedUser.birthday)) {
                        // Name and intro are sent back unchanged from the server's user, so only
                        // gender, location, birthday and the two flags come from local choices.
                        HttpRequest r = BaseApi.updateProfile(user.name, user.intro, null, gender, location, updatedUser.birthday, updatedUser.enableHotModule, updatedUser.showAudienceCount, new Listener<User>() {
                            @Override
                            public void onSuccess(final User result) {
                                if (activity.isFinishing()) {
                                    return;
                                }

                                // The saved account and location are refreshed from the server's
                                // reply, and the pending data is cleared only here, so after a
                                // failure it is sent again on the next login.
                                FrodoAccountManager.getInstance().updateUserInfo(result);
                                FrodoLocationManager.getInstance().setUserLocation(result.location);
                                BasePrefUtils.clearUpdatedUserInfo(activity);
                            }
                        }, new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                if (activity.isFinishing()) {
                                    return true;
                                }

                                // On failure only a toast is shown; the pending data stays stored.
                                Toaster.showAltTextRes(activity, R.string.error_profile_update, activity);
                                return true;
                            }
                        });
                        r.body = activity;
                        FrodoApi.getInstance().submit(r);
                    }
                }
            }

            // Tag ids kept in preferences as one string; the empty default means nothing is sent.
            String followTagIds = PrefUtils.getString2(activity, "user_follow_tag_ids", "");
            if (!TextUtils.isEmpty(followTagIds)) {
                // Sent without listeners, so the result is not observed.
                HttpRequest r = BaseApi.followTags(followTagIds, false, null, null);
                r.body = activity;
                FrodoApi.getInstance().submit(r);
            }
        } catch (SecurityException e) {
            return false;
        }
        return true;
    }
}
