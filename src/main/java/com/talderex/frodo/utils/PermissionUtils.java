/*
 * Checks camera, Wi-Fi state and internet permissions for the calling process or this app. Each
 * check returns false instead of throwing, so a null context or any other failure reads as not
 * granted.
 */
package com.talderex.frodo.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    public static boolean hasCameraPermission(Context context) {
        try {
            // checkCallingOrSelfPermission also counts the caller's permissions during an incoming
            // IPC, so inside a binder call the answer can differ from this app's own grant.
            int rest = context.checkCallingOrSelfPermission(Manifest.permission.CAMERA);
            return (rest == PackageManager.PERMISSION_GRANTED);
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean hasWifiStatePermission(Context context) {
        try {
            int rest = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE);
            return (rest == PackageManager.PERMISSION_GRANTED);
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean hasInternetPermission(Context context) {
        try {
            int result = context.checkCallingOrSelfPermission(Manifest.permission.INTERNET);
            return result == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }
}
