/*
 * Thin wrappers over two preference stores. Version strings, the developer-options flag and the
 * debug URI go through the library's PrefUtils helpers, while the rating-hint flag, launch count
 * and timestamps go straight to the default SharedPreferences. The library class has the same
 * simple name as this one, so it must be called by its fully qualified name. Each direct setter
 * uses apply, which updates memory at once and writes to disk in the background.
 */
package com.talderex.movie.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talderex.movie.MovieApplication;

public class PrefUtils {

    public static void setLastAppVersion(String appVersion) {
        com.talderex.frodo.utils.PrefUtils.putString2(MovieApplication.getInstance(), "key_last_app_version", appVersion);
    }

    public static String getLastAppVersion() {
        // Returns an empty string when no version has been stored.
        return com.talderex.frodo.utils.PrefUtils.getString2(MovieApplication.getInstance(), "key_last_app_version", "");
    }

    public static void setCurrentAppVersion(String appVersion) {
        com.talderex.frodo.utils.PrefUtils.putString2(MovieApplication.getInstance(), "key_current_app_version", appVersion);
    }

    public static String getCurrentAppVersion() {
        return com.talderex.frodo.utils.PrefUtils.getString2(MovieApplication.getInstance(), "key_current_app_version", "");
    }

    public static boolean isDevOptionsShown(Context context) {
        return com.talderex.frodo.utils.PrefUtils.getBoolean3(context, "show_dev_options", false);
    }

    public static void setDevOptionsShown(Context context, boolean shown) {
        com.talderex.frodo.utils.PrefUtils.putBoolean2(context, "show_dev_options", shown);
    }

    public static void setDebugUri(Context context, String uri) {
        com.talderex.frodo.utils.PrefUtils.putString2(context, "debug_uri", uri);
    }

    public static String getDebugUri(Context context) {
        // This fixed URI is returned whenever no debug URI has been stored.
        return com.talderex.frodo.utils.PrefUtils.getString2(context, "debug_uri", "douban://talderex.com/");
    }

    /**
     * Only ever stores true. No method in this class resets the flag.
     */
    public static void setAppStoreGradeHintShown(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean("key_app_store_grade_hint_showed_version_1", true).apply();
    }

    public static boolean isAppStoreGradeHintShown(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("key_app_store_grade_hint_showed_version_1", false);
    }

    /**
     * Stores the count it is given and does not increment. To count a launch, a caller reads
     * getAppLaunchedTimes, for example 4, then stores 5.
     */
    public static void setAppLaunchedTimes(Context context, int appLaunchedTimes) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt("key_app_launched_times_version_1", appLaunchedTimes).apply();
    }

    public static int getAppLaunchedTimes(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 before the first store.
        return sp.getInt("key_app_launched_times_version_1", 0);
    }

    /**
     * This class only writes the three timestamp keys and has no getters for them.
     */
    public static void setRequestAdTime(Context context, long time) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong("key_request_ad", time).apply();
    }

    public static void setRequestPreloadTime(Context context, long time) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong("key_request_preload", time).apply();
    }

    public static void saveLaunchTime(Context context, long time) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong("key_launch_time", time).apply();
    }
}
