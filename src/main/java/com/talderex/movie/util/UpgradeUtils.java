/*
 * Reads and clears login data kept in two private preference files, one for the session and one
 * for user info. loadSession rebuilds a Session only when the stored current user id is listed in
 * the comma-separated id list and has a non-empty access token. loadUser rebuilds a User only when
 * id, uid and name are all non-empty. clearSessionData empties both files.
 */
package com.talderex.movie.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.fangorns.model.User;

import java.util.HashSet;
import java.util.Set;

public class UpgradeUtils {

    public static void clearSessionData(Context context) {
        // Both clears are applied asynchronously.
        SharedPreferences.Editor sessionEdit = context.getSharedPreferences("douban_session", Context.MODE_PRIVATE).edit();
        sessionEdit.clear().apply();

        SharedPreferences.Editor userinfoEdit = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
        userinfoEdit.clear().apply();
    }

    public static Session loadSession(Context context) {
        SharedPreferences doubanPreferences = context.getSharedPreferences("douban_session", Context.MODE_PRIVATE);
        // An id of 0 or below, including the default when nothing is stored, means no current
        // user, so the method returns null at once.
        Long currentUID = doubanPreferences.getLong("douban_current_user_id", 0);
        if (currentUID <= 0) {
            return null;
        }

        SharedPreferences preferences = context.getSharedPreferences("douban_session", Context.MODE_PRIVATE);
        Session session = null;
        Set<Long> uids = new HashSet<Long>();
        String uidsStr = preferences.getString("douban_user_ids", null);
        if (uidsStr != null) {
            // "12,34,,56" yields 12, 34 and 56, with the blank entry skipped. A non-numeric entry
            // throws NumberFormatException out of loadSession.
            String[] tempUids = uidsStr.split(",");
            for (String id : tempUids) {
                if (!id.trim().equals("")) {
                    uids.add(Long.parseLong(id));
                }
            }
        }

        if (uids.contains(Long.valueOf(currentUID))) {
            session = new Session();
            // Per-user keys come from buildUserKey. User 12's token is read from
            // "12_access_token", and a missing token defaults to "".
            session.accessToken = preferences.getString(buildUserKey(currentUID, "access_token"), "");
            session.refreshToken = preferences.getString(buildUserKey(currentUID, "refresh_token"), "");
            session.create = preferences.getLong(buildUserKey(currentUID, "create"), 0);
            session.expiresIn = preferences.getLong(buildUserKey(currentUID, "expires_in"), 0);
        }

        // A session whose access token is empty is treated the same as no session.
        if (session != null && !session.accessToken.equals("")) {
            return session;
        }
        return null;
    }

    public static User loadUser(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String id = preferences.getString("id", "");
        String uid = preferences.getString("uid", "");
        String name = preferences.getString("name", "");
        // Any one of the three missing returns null. The optional fields below default to empty
        // strings.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(name)) {
            return null;
        }
        User user = new User();
        user.id = id;
        user.uid = uid;
        user.name = name;
        user.avatar = preferences.getString("avatar", "");
        user.locName = preferences.getString("loc", "");
        user.intro = preferences.getString("desc", "");
        return user;
    }

    private static String buildUserKey(long uid, String key) {
        // Gives "uid_key"; for example, uid 12 with "create" gives "12_create".
        return String.format("%d_%s", Long.valueOf(uid), key);
    }

}
