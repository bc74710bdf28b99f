/*
 * Logs under one shared tag, putting the caller's tag in brackets before the message; debug output
 * is off by default and is written only after setDebug(true), while warnings and errors are always
 * written.
 */
package com.talderex.richeditview;

import android.util.Log;

public class RichEditLogUtils {

    private final static String TAG = "RichEditor";

    private static boolean mDebug = false;

    public static void setDebug(boolean debug) {
        mDebug = debug;
    }

    public static boolean isDebug() {
        return mDebug;
    }

    public static void d(String tag, String message) {
        if (mDebug) {
            Log.d(TAG, "[" + tag + "] " + message);
        }
    }

    public static void w(String tag, String message) {
        Log.w(TAG, "[" + tag + "] " + message);
    }

    public static void e(String tag, String message) {
        Log.e(TAG, "[" + tag + "] " + message);
    }

    public static void e(String tag, String message, Exception e) {
        Log.e(TAG, "[" + tag + "] " + message, e);
    }
}
