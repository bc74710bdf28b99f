/*
 * Stores string and int settings in a SharedPreferences file chosen by the current account, so
 * each user's values stay apart. The file is looked up on every call, so the same key reads a
 * different file after login or logout, and every write goes through apply.
 */
package com.talderex.frodo.baseproject.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;

public class AccountPrefUtils {

    public static void savePref(Context context, String key, String data) {
        getPrefs(context).edit().putString(key, data).apply();
    }

    public static String getPref(Context context, String key, String defVal) {
        return getPrefs(context).getString(key, defVal);
    }

    public static int getIntPref(Context context, String key, int defVal) {
        return getPrefs(context).getInt(key, defVal);
    }

    public static void putIntPref(Context context, String key, int data) {
        getPrefs(context).edit().putInt(key, data).apply();
    }

    public static void removePref(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }

    /**
     * The file name is "user_" plus the user id, for example "user_42"; all logged-out sessions
     * share the file "user_".
     */
    private static synchronized SharedPreferences getPrefs(Context context) {
        FrodoAccountManager accountManager = FrodoAccountManager.getInstance();
        String id = accountManager.isLogin() ? accountManager.getUserId() : "";
        return context.getSharedPreferences(
                "user" + "_" + id, Context.MODE_PRIVATE);
    }
}
