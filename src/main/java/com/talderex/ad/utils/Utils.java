package com.talderex.ad.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.talderex.ad.model.DoubanAd;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Screen and log helpers of the ad module.
 */
public class Utils {

    /** The full size of the default display in pixels, system bars included. */
    public static Point getRealSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }

    public static float getDisplayDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /** Full screen: hides the status and navigation bars until the user swipes them in. */
    public static void hideSystemUI(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void dumpDoubanAd(String tag, String msg, DoubanAd ad) {
        L.d(tag, msg + ", ad=" + ad);
    }

    public static void dumpErrorCode(String tag, String msg, int errorCode) {
        L.d(tag, msg + ", errorCode=" + errorCode);
    }

    /** The MD5 of a string's UTF-8 bytes, as 32 lower-case hex digits. */
    public static String getMD5String(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
