/*
 * Applies a light or dark status bar style by handing off to StatusBarCompatLollipop.
 */
package com.talderex.frodo.subject.util;

import android.app.Activity;
import android.os.Build;

public class StatusBarCompat {

    /**
     * 设置{@link Activity}状态栏风格
     * @param activity 所在{@link Activity}
     */
    public static void setStatusBarStyle(Activity activity, boolean lightTheme) {
        // Below Lollipop (API 21) the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompatLollipop.setStatusBar(activity, lightTheme);
        }
    }

}
