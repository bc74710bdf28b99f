/*
 * Installs the Weibo SDK once per process with the app's AuthInfo, and tells whether the Weibo
 * client is on the device. The sInstalled flag, guarded by the class lock, turns repeated initSdk
 * calls into no-ops.
 */
package com.talderex.frodo.wbapi;

import android.content.Context;

import com.sina.weibo.sdk.AuthInfo;
import com.sina.weibo.sdk.WbSdk;

/**
 * Weibo glue: installs the Weibo SDK with the app's key once, and tells whether Weibo can be used.
 */
public class WeiboHelper {

    static final String APP_KEY = "wb_frodo";
    static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * The comma-separated permissions that AuthInfo asks for when the user authorizes.
     */
    static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read";

    private static boolean sInstalled;

    public static synchronized void initSdk(Context context) {
        if (!sInstalled) {
            // Passing the application context keeps the SDK from holding on to an activity.
            WbSdk.install(context.getApplicationContext(),
                    new AuthInfo(context.getApplicationContext(), APP_KEY, REDIRECT_URL, SCOPE));
            sInstalled = true;
        }
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    public static boolean isWeiboInstalled(Context context) {
        return WbSdk.isWbInstall(context);
    }

    public static boolean isInstalled(Context context) {
        return isWeiboInstalled(context);
    }
}
