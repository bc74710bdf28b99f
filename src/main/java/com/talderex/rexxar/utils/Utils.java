package com.talderex.rexxar.utils;

import android.os.Build;

/**
 * Platform checks.
 */
public class Utils {

    /** True from Lollipop (API 21) on, where web resource responses can carry headers. */
    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
