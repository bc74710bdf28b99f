// Stand-in for the Weibo SDK 4.x API (not served; the served 11.x SDK lacks it): the SDK's log
// switch. (Written by base-core for BaseProjectModuleApplication.)
package com.sina.weibo.sdk.utils;

public class LogUtil {
    static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }

    /** Debug line to logcat while the log is enabled. */
    public static void d(String tag, String msg) {
        if (enabled) {
            android.util.Log.d(tag, msg);
        }
    }
}
