package com.talderex.frodo.baseproject.util;

import android.os.Build;

import com.talderex.frodo.utils.DeviceUtils;

public class HardwareAccelerateUtil {

    // true for the devices and system versions that get software rendering
    public static boolean shouldUseHardwareAccelerate() {
        boolean useSoftwareRender = (DeviceUtils.isHuawei() || DeviceUtils.isHonor())
                && (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22);
        // Each check runs only when all earlier ones failed. SDK 19 and SDK 16 qualify on every
        // device, whatever the vendor checks return.
        if (!useSoftwareRender) {
            useSoftwareRender = Build.VERSION.SDK_INT == 19;
        }
        if (!useSoftwareRender) {
            useSoftwareRender = (DeviceUtils.isHonor() || DeviceUtils.isHuawei() || DeviceUtils.isHtc())
                && (Build.VERSION.SDK_INT == 18 || Build.VERSION.SDK_INT == 19);
        }
        if (!useSoftwareRender) {
            useSoftwareRender = Build.VERSION.SDK_INT == 16;
        }
        return useSoftwareRender;
    }
}
