// Stand-in for the Weibo SDK 4.x API (not served; the served 11.x SDK lacks it): SDK set-up and feature checks; no Weibo app is installed here.
package com.sina.weibo.sdk;

import android.content.Context;

public class WbSdk {
    private static AuthInfo sAuthInfo;

    public static void install(Context context, AuthInfo authInfo) {
        sAuthInfo = authInfo;
    }

    public static AuthInfo getAuthInfo() {
        return sAuthInfo;
    }

    public static boolean isWbInstall(Context context) {
        return false;
    }

    public static boolean supportMultiImage(Context context) {
        return false;
    }
}
