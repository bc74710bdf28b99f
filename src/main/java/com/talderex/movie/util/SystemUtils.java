/*
 * Reads device and package facts for the app. It covers screen size, the hardware-acceleration
 * flag, a device-name check, version name and code, channel metadata, and a pipe-separated client
 * description. setTimeDiff is the one method that writes state: it combines an order's expiry
 * fields with StringUtils.getDisplayTime and stores the result in the given OAuthDataProvider.
 * Lookups that fail are logged and turned into defaults, an empty string, 0 or null, instead of
 * being thrown to the caller.
 */
package com.talderex.movie.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.talderex.model.in.movie.Order;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.provider.OAuthDataProvider;

import java.lang.reflect.Method;
import java.util.Date;

import natalya.log.NLog;

public class SystemUtils {

    private static final String TAG = SystemUtils.class.getName();

    /**
     * Returns the longer screen side whatever the orientation, so a 1080 by 1920 display gives
     * 1920 either way.
     */
    public static int getMaxScreenWidth(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return Math.max(width, height);
    }

    /**
     * 根据返回的订单的剩余时间和现在时间将现在时刻与过期时间差放入设置中
     */
    public static int setTimeDiff(Order o, OAuthDataProvider mDataProvider) {
        // expiredIn is scaled by 1000 and treated as seconds. The time left until expiredAt, which
        // getDisplayTime clamps at 0, is subtracted. With expiredIn 900 and expiredAt 840000 ms
        // away, the stored difference is 60000.
        int timediff = o.expiredIn * 1000
                - (int) StringUtils.getDisplayTime(
                        (new Date()), o.expiredAt);
        mDataProvider.setDiffTime(timediff);
        return timediff;
    }
    /**
     * 硬件加速调用
     */
    public static void setHardwareAcceleration(Activity activity) {
        // The flag is set only on API levels above HONEYCOMB. Older versions are left unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }
    
    public static boolean hasSmartBar() {
        try {
            // Invoke Build.hasSmartBar()
            final Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
        }

        // Return Build.DEVICE == "mx2" for Meizu Devices
        if (Build.DEVICE.equals("mx2")) {
            return true;
        } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
            return false;
        }

        return false;
    }
    /**
     * 获取包版本名称
     */
    public static String getVersionName(Context context) {

        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    /**
     * 获取包版本号
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }
    /**
     * 获取PackageInfo
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            NLog.d(TAG, e.getMessage());
        }

        return info;

    }
    
    
    public static String getDoubanChannel(Context context) {

        // Returns null when the key is missing from the metadata. The fallback channel string is
        // used only when the package itself is not found.
        String key = "Douban_Channel";
        String channel = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.getString(key);
            if (value != null) {
                channel = value.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            NLog.d(TAG, e.getMessage());
            channel = "DoubanTest";
        }
        return channel;
    }
    
    /**
     * Builds the s, y, o, f, v, m, d and e fields in that order, each written as "|key:value"
     * after the first.
     */
    public static String getAppClientInfo(Context context){
    	StringBuilder sb = new StringBuilder();
    	sb.append("s:mobile");
        sb.append("|y:").append("Android ").append(Build.VERSION.RELEASE);
        sb.append("|o:").append(Build.VERSION.INCREMENTAL);
        
        try {
            // The label is appended before the lookup runs, so a failed lookup leaves the label
            // with an empty value and the remaining fields still follow.
            sb.append("|f:").append(context.getPackageManager().getPackageInfo(
                    MovieApplication.getInstance().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            NLog.e(TAG, e);
            e.printStackTrace();
        }
        
        try {
            sb.append("|v:").append(context.getPackageManager().getPackageInfo(
                    MovieApplication.getInstance().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            NLog.e(TAG, e);
            e.printStackTrace();
        }
        
        try {
            sb.append("|m:").append(context.getPackageManager().getApplicationInfo(
                    MovieApplication.getInstance().getPackageName(), 0x80).metaData.getString("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            NLog.e(TAG, e);
            e.printStackTrace();
        }
        
        sb.append("|d:").append(((TelephonyManager) context
                .getSystemService("phone")).getDeviceId());
        sb.append("|e:").append(Build.MANUFACTURER).append(" ").append(Build.DEVICE);
    	return sb.toString();    	
    }
}
