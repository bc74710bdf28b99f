/*
 * Thin wrappers over the default SharedPreferences of the given context, with one call per read or
 * write. Writes use apply, so readers see the new value at once while the disk write happens in
 * the background; readers return the default only when the key is absent. Several methods are
 * plain aliases: remove2 and removeKey do the same removal, and getBoolean, putBoolean and
 * getString forward to the numbered versions.
 */
package com.talderex.frodo.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefUtils {
    public static void remove2(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .remove(key)
                .apply();
    }

    public static boolean getBoolean3(Context context, String key, boolean def) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning the default.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(key, def);
    }

    public static void putBoolean2(Context context, String key, boolean b) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(key, b)
                .apply();
    }

    public static void putString2(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(key, value)
                .apply();
    }

    public static String getString2(Context context, String key, String def) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(key, def);
    }

    /**
     * apply returns before the disk write finishes, so a process killed right after this call may
     * lose the value.
     */
    public static void putLong2(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(key, value)
                .apply();
    }

    /**
     * CrashHelper reads "crash_time" through this method, with -1 as the default meaning no crash
     * is recorded.
     */
    public static long getLong2(Context context, String key, long def) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(key, def);
    }

    public static int getInt2(Context context, String key, int def){
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, def);
    }

    public static void putInt2(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(key, value)
                .apply();
    }

    public static void removeKey(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .remove(key)
                .apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getBoolean3(context, key, def);
    }

    public static void putBoolean(Context context, String key, boolean b) {
        putBoolean2(context, key, b);
    }

    public static String getString(Context context, String key, String def) {
        return getString2(context, key, def);
    }
}
