/*
 * Keeps the session and the user profile as JSON, written with the shared GsonHelper Gson, in one
 * private preferences file. Each reader returns null for a missing, empty or unparsable entry, and
 * getSession also returns null for a session without a user id or token. Writes use apply, so
 * memory changes at once and the disk write happens later. upgradeFromOldVersion does not store
 * the session it returns; it is only kept if the caller passes it to saveSession.
 */
package com.talderex.frodo.baseproject.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.utils.GsonHelper;

/**
 * Stores the signed-in session and the user's profile as JSON in the app's private account
 * preferences.
 */
public class AccountUtils {
    /**
     * Name of the preferences file that holds both keys below.
     */
    static final String PREFS = "frodo_account";
    static final String KEY_SESSION = "session";
    static final String KEY_USER = "user_info";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A session with a user id and an access token. */
    public static boolean isValidSession(Session session) {
        return session != null && !TextUtils.isEmpty(session.userId)
                && !TextUtils.isEmpty(session.accessToken);
    }

    public static Session getSession(Context context) {
        String json = prefs(context).getString(KEY_SESSION, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Session session = GsonHelper.getGson().fromJson(json, Session.class);
            // A stored session missing its user id or token counts as no session.
            return isValidSession(session) ? session : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveSession(Context context, Session session) {
        // Saving null stores the text "null", which getSession reads back as null.
        prefs(context).edit().putString(KEY_SESSION, GsonHelper.getGson().toJson(session)).apply();
    }

    public static void removeSession(Context context) {
        prefs(context).edit().remove(KEY_SESSION).apply();
    }

    public static User getUserInfo(Context context) {
        String json = prefs(context).getString(KEY_USER, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GsonHelper.getGson().fromJson(json, User.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveUserInfo(Context context, User user) {
        prefs(context).edit().putString(KEY_USER, GsonHelper.getGson().toJson(user)).apply();
    }

    public static void removeUserInfo(Context context) {
        prefs(context).edit().remove(KEY_USER).apply();
    }

    /**
     * The session an earlier version kept in the default preferences under "access_token",
     * "refresh_token" and "douban_user_id", or null.
     */
    public static Session upgradeFromOldVersion(Context context) {
        SharedPreferences old = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        String token = old.getString("access_token", null);
        String userId = old.getString("douban_user_id", null);
        // Both the token and the user id are required; the refresh token may be missing.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            return null;
        }
        Session session = new Session();
        session.accessToken = token;
        session.userId = userId;
        session.refreshToken = old.getString("refresh_token", null);
        // The old keys are removed, so a second call finds nothing and returns null.
        old.edit().remove("access_token").remove("refresh_token").remove("douban_user_id").apply();
        return session;
    }
}
