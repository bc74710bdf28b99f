/*
 * Thin wrapper over android.util.Log in which every call is dropped unless the static enabled flag
 * is on; the short aliases d, i, v and log forward to the matching methods, with log going to
 * debug.
 */
package com.talderex.frodo.utils;

import android.util.Log;

public class LogUtils {
    /**
     * Starts false, so nothing is logged until setEnabled(true); every caller shares the flag.
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        LogUtils.enabled = enabled;
    }

    public static boolean isEnabled() {
        return LogUtils.enabled;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * errorMessage and errorWithException use the fixed tag "LogUtils" in place of a caller's tag.
     */
    public static void errorMessage(String msg) {
        if (enabled) {
            Log.e("LogUtils", msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void errorWithException(String msg, Exception e) {
        if (enabled) {
            Log.e("LogUtils", msg, e);
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }
}
