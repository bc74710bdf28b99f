/*
 * Decides when a signed-in user's refresh token should be exchanged for a new Session and performs
 * the exchange on a background task. checkNeedRefreshToken checks the session and the interval
 * through shouldRefresh, then calls refreshToken, which runs LoginApi.relogin synchronously off
 * the caller's thread. The last refresh time and the last failure reason are kept in preferences,
 * with times stored in seconds. Pending FrodoApi requests are flushed after each attempt, whether
 * it succeeded or failed.
 */
package com.talderex.frodo.baseproject.account;

import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.NetworkUtils;
import com.talderex.frodo.utils.PrefUtils;
import com.talderex.frodo.utils.Tracker;
import com.mcxiaoke.next.task.TaskBuilder;
import com.mcxiaoke.next.task.TaskCallable;

public class RefreshTokenHelper {

    static final String TAG = "RefreshTokenHelper";
    private static final String KEY_LAST_FAILED_REASON = "last_failed_reason";
    /**
     * Sixty days in seconds: 60 * 24 * 60 * 60 = 5,184,000.
     */
    private static final long REFRESH_INTERVAL = 60 * 24 * 60 * 60;
    private static final String KEY_LAST_CHECK_TIME = "last_check_time";
    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile RefreshTokenHelper mHelper;
    private static final String KEY_LAST_REFRESH_TIME = "last_refresh_time";

    private RefreshTokenHelper() {}

    public static RefreshTokenHelper getInstance() {
        if (mHelper == null) {
            synchronized (RefreshTokenHelper.class) {
                if (mHelper == null) {
                    mHelper = new RefreshTokenHelper();
                }
            }
        }

        return mHelper;
    }

    /**
     * Returns true only when a refresh was started. When the user is not signed in it returns
     * false and records no reason; a missing token or an interval that has not yet passed records
     * "can_not_refresh".
     */
    public boolean checkNeedRefreshToken() {
        if (FrodoAccountManager.getInstance().isLogin()) {
            if (BaseProjectModuleApplication.debugMode) {
                LogUtils.debug(TAG, "user has sign in");
            }
            Session session = FrodoAccountManager.getInstance().getSession();
            if (session != null && !TextUtils.isEmpty(session.refreshToken)) {
                if (shouldRefresh()) {
                    refreshToken(session);
                } else {
                    setLastFailedReason("can_not_refresh");
                    return false;
                }
            } else {
                setLastFailedReason("can_not_refresh");
                return false;
            }
            return true;
        }
        return false;
    }

    public void refreshToken(Session session) {
        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.debug(TAG, "refresh token");
        }
        // Null listeners are passed because the result is read from executeSync, not from
        // callbacks.
        final HttpRequest<Session> request = LoginApi.relogin(session, null, null);
        TaskBuilder builder = TaskBuilder.create(new TaskCallable<Void>() {

            @Override
            public Void call() {
                try {
                    Session newSession = request.executeSync();
                    if (BaseProjectModuleApplication.debugMode) {
                        LogUtils.debug(TAG, "refresh token successfully");
                    }

                    try {
                        // A storage SecurityException does not abort the task: it shows a toast
                        // and records a tracking event, and pending requests are still flushed.
                        FrodoAccountManager.getInstance().invalidateToken(newSession);
                        Tracker.trackEvent(AppContext.getApplication(), "refresh_token", "refresh_token_success");
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        Toaster.showAltTwoTextRes(
                                AppContext.getApplication(), R.string.error_sign_in, AppContext.getApplication());
                        Tracker.trackEvent(AppContext.getApplication(), "refresh_token_fail",
                                "refresh_token_fail_storage");
                    }

                    FrodoApi.getInstance().flushPending();
                } catch (FrodoError e) {
                    if (BaseProjectModuleApplication.debugMode) {
                        LogUtils.error(TAG, "refresh token fail, " + e.getMessage());
                    }
                    setLastFailedReason("request_fail");
                    // Pending requests are flushed on failure too, so they run either way instead
                    // of waiting.
                    FrodoApi.getInstance().flushPending();
                    Tracker.trackEvent(AppContext.getApplication(), "refresh_token_fail",
                            e.getMessage());
                }
                return null;
            }
        });
        builder.caller = AppContext.getApplication();
        builder.start();
        if (BaseProjectModuleApplication.debugMode) {
            // The URL is built only for the debug log, after the task has already started.
            LogUtils.debug(TAG, "request url=" + request.request.urlBuilder.build().toString());
        }

    }

    public boolean shouldRefresh() {
        if (NetworkUtils.isNetworkUnavailable(AppContext.getApplication())) {
            return false;
        }
        long now = System.currentTimeMillis() / 1000;
        long last = getLastRefreshTime();
        // Math.abs means a stored time more than the interval in the future also counts as due.
        // Example: last 1,000,000 and now 6,200,000 give a difference of 5,200,000, which is above
        // 5,184,000, so the result is true.
        return Math.abs(now - last) > REFRESH_INTERVAL;
    }

    public long getLastRefreshTime() {
        // With no stored value the default is now, so the difference is about 0 and shouldRefresh
        // returns false until a time has been stored.
        long lastRefreshTime = PrefUtils.getLong2(AppContext.getApplication(), KEY_LAST_REFRESH_TIME, System.currentTimeMillis() / 1000);
        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.debug(TAG, "last refresh time=" + lastRefreshTime);
        }
        return lastRefreshTime;
    }

    public void setLastRefreshTime(long time) {
        PrefUtils.putLong2(AppContext.getApplication(), KEY_LAST_REFRESH_TIME, time);
    }

    public void clearLastRefreshTime() {
        PrefUtils.remove2(AppContext.getApplication(), KEY_LAST_REFRESH_TIME);
    }

    public String getLastFailedReason() {
        // Returns "" when no failure has been recorded.
        return PrefUtils.getString2(AppContext.getApplication(), KEY_LAST_FAILED_REASON, "");
    }

    public void setLastFailedReason(String result) {
        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.debug(TAG, "setLastFailedReason=" + result);
        }
        PrefUtils.putString2(AppContext.getApplication(), KEY_LAST_FAILED_REASON, result);
    }

}
