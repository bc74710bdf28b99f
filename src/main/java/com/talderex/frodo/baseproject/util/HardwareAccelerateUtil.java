/*
 * Decides, from the system version and DeviceUtils vendor checks, whether rendering should fall
 * back to software.
 */
package com.talderex.frodo.baseproject.util;

import android.os.Build;

import com.talderex.frodo.utils.DeviceUtils;

public class HardwareAccelerateUtil {

    // true for the devices and system versions that get software rendering
    public static boolean shouldUseHardwareAccelerate() {
        // Checks stop at the first hit: API 19 gives true on any device, API 18 only when one of
        // the three vendor checks passes, API 21 or 22 only for the first two.
        boolean useSoftwareRender = (DeviceUtils.isHuawei() || DeviceUtils.isHonor())
                && (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1);
        if (!useSoftwareRender) {
            useSoftwareRender = Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
        }
        if (!useSoftwareRender) {
            useSoftwareRender = (DeviceUtils.isHonor() || DeviceUtils.isHuawei() || DeviceUtils.isHtc())
                && (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2 || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT);
        }
        if (!useSoftwareRender) {
            useSoftwareRender = Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN;
        }
        return useSoftwareRender;
    }
}
