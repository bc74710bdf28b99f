/*
 * Each getter asks one system setting or service for an identifier. The phone and Wi-Fi getters
 * return null instead of throwing when the service is absent or a SecurityException reports a
 * missing permission.
 */
package com.talderex.ad.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers that the ad request carries (hashed by AdApi); null where one can't be read.
 */
public class DeviceUtils {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The platform throws SecurityException here when the phone-state permission is not granted,
     * which becomes null.
     */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null ? tm.getDeviceId() : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getMacAddress(Context context) {
        try {
            // The Wi-Fi service is taken from the application context rather than the given one.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
            return info != null ? info.getMacAddress() : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
