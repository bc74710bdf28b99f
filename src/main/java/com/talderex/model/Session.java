package com.talderex.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's OAuth token, as the old API client sends it. It is kept in the
 * "douban_session" preferences: the current uid under "douban_current_user_id", the known uids in
 * "douban_user_ids", and each user's values under keys prefixed with the uid ("12_access_token").
 */
public class Session {
    private static final String PREFS = "douban_session";

    @Expose
    @SerializedName("access_token")
    public String accessToken;
    @Expose
    @SerializedName("refresh_token")
    public String refreshToken;
    @Expose
    @SerializedName("douban_user_id")
    public long userId;
    @Expose
    @SerializedName("expires_in")
    public long expiresIn;
    public long create;

    /**
     * The stored session of the current user, or null when nobody is signed in.
     */
    public static Session get(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long uid = preferences.getLong("douban_current_user_id", 0);
        if (uid <= 0) {
            return null;
        }
        String accessToken = preferences.getString(key(uid, "access_token"), "");
        if (accessToken.equals("")) {
            return null;
        }
        Session session = new Session();
        session.userId = uid;
        session.accessToken = accessToken;
        session.refreshToken = preferences.getString(key(uid, "refresh_token"), "");
        session.create = preferences.getLong(key(uid, "create"), 0);
        session.expiresIn = preferences.getLong(key(uid, "expires_in"), 0);
        return session;
    }

    /**
     * Saves this session as the current user's.
     */
    public void save(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uids = preferences.getString("douban_user_ids", "");
        if (!("," + uids + ",").contains("," + userId + ",")) {
            uids = uids.length() == 0 ? String.valueOf(userId) : uids + "," + userId;
        }
        preferences.edit()
                .putLong("douban_current_user_id", userId)
                .putString("douban_user_ids", uids)
                .putString(key(userId, "access_token"), accessToken)
                .putString(key(userId, "refresh_token"), refreshToken)
                .putLong(key(userId, "create"), create)
                .putLong(key(userId, "expires_in"), expiresIn)
                .apply();
    }

    /**
     * Moves a session stored by an earlier version (one user, unprefixed keys) to the per-user
     * form; does nothing when there is none.
     */
    public static void upgradeFromOld(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String accessToken = preferences.getString("access_token", null);
        long uid = preferences.getLong("douban_user_id", 0);
        if (accessToken == null || uid <= 0) {
            return;
        }
        Session session = new Session();
        session.userId = uid;
        session.accessToken = accessToken;
        session.refreshToken = preferences.getString("refresh_token", "");
        session.expiresIn = preferences.getLong("expires_in", 0);
        session.create = preferences.getLong("create", 0);
        preferences.edit().remove("access_token").remove("refresh_token").remove("douban_user_id")
                .remove("expires_in").remove("create").apply();
        session.save(context);
    }

    private static String key(long uid, String key) {
        return String.format("%d_%s", Long.valueOf(uid), key);
    }

    @Override
    public String toString() {
        return "Session{userId=" + userId + ", expiresIn=" + expiresIn + "}";
    }
}
