/*
 * Keeps the logged-in session and user in memory, mirrors them to storage through AccountUtils,
 * and runs the side effects of login and logout. init must run first; it loads the stored session,
 * migrating an older stored form if needed, and loads the stored user. Login state is just a
 * non-null session, and the session getters return null when logged out. saveAccount and
 * clearAccount swap that state and then update the API client, statistics, feature switches and
 * event bus, while the invalidate methods only rewrite tokens of an existing session.
 */
package com.talderex.frodo.baseproject.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talderex.amonsul.MobileStat;
import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.database.AutoCompleteController;
import com.talderex.frodo.baseproject.database.UserDB;
import com.talderex.frodo.baseproject.interprocess.InterProcessUtils;
import com.talderex.frodo.baseproject.notification.FrodoNotificationManager;
import com.talderex.frodo.baseproject.toolbox.FeatureManager;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;

public class FrodoAccountManager {

    private static final String TAG = "FrodoAccountManager";

    /**
     * Created lazily on the first getInstance call; it holds no session until init runs.
     */
    private static FrodoAccountManager Instance;
    private Session mSession;
    private User mUser;

    public static FrodoAccountManager getInstance() {
        if (Instance == null) {
            Instance = new FrodoAccountManager(AppContext.getInstance());
            return Instance;
        }
        return Instance;
    }

    private FrodoAccountManager(Context context) {
        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.debug(TAG, "=============setData FrodoAccountManager==============");
        }
    }

    public void init() {
        mSession = AccountUtils.getSession(AppContext.getInstance());
        if (BaseProjectModuleApplication.debugMode) {
            Log.d(TAG, "setData mSession=" + mSession);
        }
        // When nothing is found in the current storage form, an older stored session is migrated
        // and saved, so the next init reads it directly.
        if (mSession == null) {
            mSession = AccountUtils.upgradeFromOldVersion(AppContext.getInstance());
            if (BaseProjectModuleApplication.debugMode) {
                Log.d(TAG, "upgradeFromOldVersion, mSession=" + mSession);
            }
            if (mSession != null) {
                AccountUtils.saveSession(AppContext.getInstance(), mSession);
            }
        }
        // The user is loaded whether or not a session was found, but getUser hides it unless
        // logged in.
        mUser = AccountUtils.getUserInfo(AppContext.getInstance());
    }

    public User getUser() {
        if (isLogin()) {
            return mUser;
        }
        return null;
    }

    public String getUserId() {
        if (isLogin()) {
            return mSession.userId;
        }
        return null;
    }

    public Session getSession() {
        if (isLogin()) {
            return mSession;
        }
        return null;
    }

    public String getAccessToken() {
        if (isLogin()) {
            return mSession.accessToken;
        }
        return null;
    }

    public String getRefreshToken() {
        if (isLogin()) {
            return mSession.refreshToken;
        }
        return null;
    }

    public boolean isLogin() {
        return mSession != null;
    }

    /**
     * A null user is ignored. A non-null user is cached and stored even while logged out, though
     * getUser returns it only after login.
     */
    public void updateUserInfo(User user) {
        if (user == null) {
            return;
        }
        mUser = user;
        AccountUtils.saveUserInfo(AppContext.getInstance(), user);
    }

    public void saveAccount(User user, Session session) {
        // An invalid session or a null user leaves the current account untouched.
        if (!AccountUtils.isValidSession(session) || user == null) {
            return;
        }

        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.debug(TAG, "saveAccount"
                    + ", name=" + user.id);
        }

        mUser = user;
        mSession = session;
        AccountUtils.saveSession(AppContext.getInstance(), mSession);
        AccountUtils.saveUserInfo(AppContext.getInstance(), user);
        // handleLogin runs only after the new session and user are both in memory and in storage.
        if (this.isLogin()) {
            handleLogin();
        }
    }

    private void handleLogin() {
        // Records the login as a fresh refresh in epoch seconds, then refetches feature switches,
        // hands the API client the new token, tags statistics with the user id and posts bus event
        // 1050.
        RefreshTokenHelper.getInstance().setLastRefreshTime(System.currentTimeMillis() / 1000);
        FeatureManager.getInstance().fetchFeatureSwitch();
        FrodoApi.getInstance().setAccessToken(mSession.accessToken);
        MobileStat.setUserId(mSession.userId);
        BusProvider.getBus().post(new BusProvider.BusEvent(1050, null));
    }

    public void clearAccount(OnRemoveAccountListener listener) {
        if (BaseProjectModuleApplication.debugMode) {
            Log.d(TAG, "clearAccount, session" + mSession);
        }

        // Logging out while already logged out does nothing, and the listener is not called.
        if (!this.isLogin()) {
            return;
        }

        String accessToken = mSession.accessToken;
        // Storage and memory are cleared first, so the listener and every step of handleLogout
        // already see a logged-out manager.
        AccountUtils.removeSession(AppContext.getInstance());
        AccountUtils.removeUserInfo(AppContext.getInstance());
        mUser = null;
        mSession = null;

        if (listener != null) {
            listener.removed();
        }

        handleLogout(accessToken);
        Utils.clearCookies(AppContext.getInstance());
    }

    private void handleLogout(final String accessToken) {
        FrodoApi.getInstance().setAccessToken((String) null);
        AutoCompleteController controller = AutoCompleteController.getInstance();
        if (AutoCompleteController.DEBUG) {
            LogUtils.debug(AutoCompleteController.logTag, "onLogout()");
        }
        controller.reset2();
        // close the current user's database and delete its file
        UserDB db = AutoCompleteController.getInstance().db;
        db.closeHelper();
        // The database file is named after the user id, so only that user's data is deleted; the
        // result is only logged.
        boolean deleteDatabase = db.context.deleteDatabase(String.valueOf(db.userId));
        if (UserDB.DEBUG) {
            LogUtils.debug(UserDB.TAG, "clearDB() result=" + deleteDatabase + " userId=" + db.userId);
        }
        InterProcessUtils.postBusEvent(new BusProvider.BusEvent(1051, null));
        FeatureManager.getInstance().fetchFeatureSwitch();
        String deviceId = MobileStat.getDeviceId(AppContext.getApplication());
        // Device unregistration is skipped when no device id is known. Otherwise a request tagged
        // unregister_device is submitted with no error listener and a success callback that only
        // logs.
        if (!TextUtils.isEmpty(deviceId)) {
            HttpRequest request = BaseApi.unregisterDevice(deviceId, new Listener<Void>() {
                @Override
                public void onSuccess(Void v) {
                    if (BaseProjectModuleApplication.debugMode) {
                        LogUtils.debug(TAG, "unregister_device, deviceId=" + deviceId);
                    }
                }
            }, null);
            request.tag = "unregister_device";
            FrodoApi.getInstance().submit(request);
        }
        // Finally clears the stored refresh time, the statistics user id and the notification
        // state.
        RefreshTokenHelper.getInstance().clearLastRefreshTime();
        AppContext.getInstance();
        MobileStat.clearUserId();
        FrodoNotificationManager.getInstance().reset();
    }

    /**
     * When logged in, copies the new access token, refresh token and expiry into the existing
     * session and restamps its creation time in milliseconds. It then saves the session and
     * records the refresh time in seconds. When logged out, the call is ignored; a null argument
     * throws NullPointerException.
     */
    public void invalidateToken(Session session) {
        if (!this.isLogin()) {
            return;
        }
        mSession.accessToken = session.accessToken;
        mSession.refreshToken = session.refreshToken;
        mSession.expiresIn = session.expiresIn;
        mSession.create = System.currentTimeMillis();
        AccountUtils.saveSession(AppContext.getInstance(), mSession);
        RefreshTokenHelper.getInstance().setLastRefreshTime(System.currentTimeMillis() / 1000);
    }

    /**
     * Like invalidateToken, but replaces only the access token and keeps the refresh token and
     * expiry.
     */
    public void invalidateAccessToken(String accessToken) {
        if (!this.isLogin()) {
            return;
        }
        mSession.accessToken = accessToken;
        mSession.create = System.currentTimeMillis();
        AccountUtils.saveSession(AppContext.getInstance(), mSession);
        RefreshTokenHelper.getInstance().setLastRefreshTime(System.currentTimeMillis() / 1000);
    }

    /**
     * Called synchronously from clearAccount once the account is gone from memory and storage,
     * before the logout side effects run.
     */
    public interface OnRemoveAccountListener {
        void removed();
    }
}
