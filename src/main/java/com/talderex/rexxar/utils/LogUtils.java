package com.talderex.rexxar.utils;

import android.util.Log;

import com.talderex.rexxar.Rexxar;

/**
 * Rexxar's debug log: written only when Rexxar.debug is on.
 */
public class LogUtils {

    /** Debug log line under tag. */
    public static void d(String tag, String message) {
        if (Rexxar.debug) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (Rexxar.debug) {
            Log.e(tag, message);
        }
    }
}
