package com.talderex.amonsul;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talderex.amonsul.core.MobileStatManager;

/**
 * The app's statistics entry point: events and page resumes/pauses with the user, channel and
 * app version they belong to. Events are handed to MobileStatManager, which batches them for
 * upload. getDeviceId gives the install's device id (udid), made once and kept.
 */
public class MobileStat {
    public static final String TAG = "MobileStat";

    public static boolean DEBUG;

    static String aesKey;
    static String appVersion;
    static String channel;
    static String userId;
    static String abtId;

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static void setAesKey(String key) {
        aesKey = key;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static void setAbtId(String id) {
        abtId = id;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setUserId(Context context, String id) {
        userId = id;
    }

    public static void clearUserId() {
        userId = null;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getAbtId() {
        return abtId;
    }

    /**
     * The id of this install, a random UUID made on first use and kept in the stat preferences.
     */
    public static String getDeviceId(Context context) {
        return StatPrefs.getInstance(context).getDeviceId();
    }

    public static void onEvent(Context context, String label) {
        onEvent(context, label, null);
    }

    public static void onEvent(Context context, String label, String values) {
        if (context == null || TextUtils.isEmpty(label)) {
            return;
        }
        if (DEBUG) {
            Log.d(TAG, "onEvent " + label + " " + values);
        }
        MobileStatManager.getInstance(context).trackEvent(context, label, null, 1, values, false, null);
    }

    public static void onResume(Context context) {
        if (context != null) {
            onEvent(context, "page_resume", context.getClass().getName());
        }
    }

    public static void onPause(Context context) {
        if (context != null) {
            onEvent(context, "page_pause", context.getClass().getName());
        }
    }
}
