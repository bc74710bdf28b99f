package com.talderex.frodo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Device identity and vendor checks. The advertising ids (mooncake/apple/icecream: IMEI, Android
 * id, MAC; idfa and vivo oaid) are only what the platform gives an app without special permission;
 * none can be read here, so they are empty, except the Android id.
 */
public class DeviceUtils {

    private static String prop(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object value = c.getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    @SuppressLint("HardwareIds")
    static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The IMEI, which an app may not read. */
    public static String getMooncake(Context context) {
        return "";
    }

    public static String getMooncakeId(Context context) {
        return getMooncake(context);
    }

    /** The Android id. */
    public static String getApple(Context context) {
        return getAndroidId(context);
    }

    public static String getAppleId(Context context) {
        return getApple(context);
    }

    /** The MAC address, which the platform no longer gives apps. */
    public static String getIcecream(Context context) {
        return getMacAddress(context);
    }

    public static String getIcecreamId(Context context) {
        return getIcecream(context);
    }

    public static String getMacAddress(Context context) {
        return "";
    }

    public static String getIdfa(Context context) {
        return "";
    }

    public static String getVivoOaid(Context context) {
        return "";
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(prop("ro.miui.ui.version.name"));
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHonor() {
        return "honor".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isHtc() {
        return "htc".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean supportsHardwareAcceleration() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
