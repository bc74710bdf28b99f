/*
 * Reads and writes flags and timestamps in the app's default SharedPreferences. Every write uses
 * apply, so reads see the new value at once while the disk write finishes in the background.
 */
package com.talderex.frodo.baseproject.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;

/**
 * 这里用来管理各种一般用的sharePref
 */
public class PrefUtils {

    public static void setBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Reads the same store setBoolean writes, giving defaultValue when the key was never set.
     */
    public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setVideoPlayerGuideShown(Context context, boolean show) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("key_show_video_player_guide", show).apply();
    }

    public static boolean isVideoPlayerGuideShown(Context context) {
        // false until setVideoPlayerGuideShown has stored a value.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("key_show_video_player_guide", false);
    }

    /**
     * The key holds the user id of whoever is logged in at the call, or no suffix if nobody is.
     */
    public static void setDialogHintShown(Context context, boolean show){
        // A login or logout between this write and a later read changes the key, so the flag is
        // not found under the new one.
        String dialogHintKey = "key_dialog_hint_showed_" + (FrodoAccountManager.getInstance()
                .isLogin() ? FrodoAccountManager.getInstance().getUserId() : "");
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(dialogHintKey, show).apply();
    }

    public static void setTimestamp(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(key, System.currentTimeMillis()).apply();
    }

    public static long getTimestamp(Context context, String key) {
        // 0 when never set, so the current time minus this value is huge and an unset key reads as
        // long ago.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0L);
    }

}
