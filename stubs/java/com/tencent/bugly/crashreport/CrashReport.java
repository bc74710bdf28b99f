// Stand-in for Tencent Bugly's crash reporting (com.tencent.bugly:crashreport serves an AAR whose
// classes.jar is empty; the real classes sit in a nested jar with native parts): keeps the
// reported exceptions and user data in memory and logs them. Written from the app's callers.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";
    static final List<Throwable> caught = new ArrayList<>();
    static final Map<String, String> userData = new HashMap<>();
    static String userId;
    static boolean debug;

    public static class UserStrategy {
        String channel;
        String deviceId;
        String packageName;
        String version;

        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public UserStrategy setDeviceID(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public UserStrategy setAppPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public UserStrategy setAppVersion(String version) {
            this.version = version;
            return this;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        debug = isDebug;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static synchronized void postCatchedException(Throwable t) {
        caught.add(t);
        Log.w(TAG, "caught exception", t);
    }
}
