/*
 * Static holder for app credentials, an authenticator and an enabled flag; callers can set only
 * the flag and read only the key.
 */
package com.talderex.frodo.mzapi;

import sdk.meizu.auth.MzAuthenticator;

public class MeizuHelper {

    private static String appKey = "YOUR_MEIZU_APP_KEY";
    private static String appSecret = "YOUR_MEIZU_APP_SECRET";
    private static MzAuthenticator authenticator;

    private static boolean enabled;

    public static void setEnabled(boolean setEnabled) {
        enabled = setEnabled;
    }

    public static String getAppKey() {
        return appKey;
    }
}
