/*
 * Each method forwards to android.util.Log only while the static flag is true; it starts false and
 * only writeLogs changes it, so nothing is logged before that call.
 */
package com.talderex.ad.utils;

import android.util.Log;

/**
 * The ad module's log: writes only once AdConfig has asked for logs.
 */
public class L {

    private static boolean enabled = false;

    public static void writeLogs(boolean writeLogs) {
        enabled = writeLogs;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * String.format runs only when logging is on, so disabled calls skip the formatting cost.
     */
    public static void d(String tag, String format, Object... args) {
        if (enabled) {
            Log.d(tag, String.format(format, args));
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, Throwable tr) {
        if (enabled) {
            // The message is the throwable's own toString, followed by its stack trace.
            Log.e(tag, String.valueOf(tr), tr);
        }
    }

    public static void e(String tag, Throwable tr, String msg) {
        if (enabled) {
            Log.e(tag, msg, tr);
        }
    }
}
