package com.talderex.amonsul;

import android.util.Log;

/**
 * The statistics log; quiet unless MobileStat.DEBUG is on (errors are always written).
 */
public class StatLogger {
    public static void debug(String tag, String msg) {
        if (MobileStat.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (MobileStat.DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
