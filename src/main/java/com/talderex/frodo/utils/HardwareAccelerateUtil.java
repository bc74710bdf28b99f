/*
 * Reports hardware acceleration support by delegating to DeviceUtils.
 */
package com.talderex.frodo.utils;

public class HardwareAccelerateUtil {

    public static boolean isSupported() {
        return DeviceUtils.supportsHardwareAcceleration();
    }
}
