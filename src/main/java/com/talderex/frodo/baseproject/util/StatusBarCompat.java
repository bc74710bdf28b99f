/*
 * Applies status bar appearance only on Lollipop and later. Translucency is delegated to
 * StatusBarCompatLollipop, and the color is set directly on the window; older versions are left
 * untouched.
 */
package com.talderex.frodo.baseproject.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

public class StatusBarCompat {

    public static void setStatusBarTranslucent(Activity activity, boolean translucent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompatLollipop.translucentStatusBar(activity, translucent);
        }
    }

    @TargetApi(21)
    public static void setStatusBarColor2(Activity activity, int color) {
        // A null activity or a color of 0 leaves the bar unchanged, so the value 0 can never be
        // applied through this method.
        if (activity == null || color == 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
