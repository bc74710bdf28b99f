/*
 * Builds a JSON description of the device once and caches it for the life of the process. It
 * covers locale, time zone, OS, model, screen, the stored device id and its hash, and the MAC
 * address. Carrier, IMEI, IMSI and cell ids are added only when the matching permissions are
 * granted. getDeviceInfo is the synchronized entry point. collectDeviceInfo gathers in two
 * separate try blocks, so a failure in the telephony part keeps the basic fields.
 */
package com.talderex.amonsul.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.talderex.amonsul.MobileStat;
import com.talderex.amonsul.StatPrefs;
import com.talderex.amonsul.StatUtils;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class DeviceInfo {
    private final static String TAG = "DeviceInfo";

    /**
     * Filled on first call and never refreshed, so later changes such as a new locale are not
     * reflected. The same object is handed to every caller, so changes made by one caller are seen
     * by the others.
     */
    private static JSONObject cachedInfo;

    public static synchronized JSONObject getDeviceInfo(Context context) {
        if (cachedInfo == null) {
            cachedInfo = collectDeviceInfo(context);
        }
        return cachedInfo;
    }

    private static JSONObject collectDeviceInfo(Context context) {
        JSONObject device = new JSONObject();
        try {
            Locale locale = Locale.getDefault();
            String country = locale.getCountry();
            String language = locale.getLanguage();
            // 时区
            int rawOffset = TimeZone.getDefault().getRawOffset()
                    / (60 * 60 * 1000);
            String timezone = String.valueOf(rawOffset);
            // 系统版本
            String osVersion = Build.VERSION.RELEASE;
            // 机型
            String deviceVersion = Build.MODEL;
            // 制造商
            String manufacturer = Build.MANUFACTURER;
            // 设備分辨率
            String resolution = getScreenSize(context);
            // If any lookup in this block throws, none of the puts below run because they all come
            // after it; the object then reaches the telephony block empty.
            String deviceId = StatPrefs.getInstance(context).getDeviceId();
            // String.hashCode rendered as a decimal string, which can be negative.
            String didHash = String.valueOf(deviceId.hashCode());
            String macAddress = getMacAddress(context);

            device.put("cn", country);
            device.put("lu", language);
            device.put("tz", timezone);
            device.put("os", "android");
            device.put("osv", osVersion);
            device.put("dv", deviceVersion);
            device.put("dm", manufacturer);
            device.put("rt", resolution);
            device.put("did", deviceId);
            device.put("dido", didHash);
            device.put("mac", macAddress);
        } catch (Throwable t) {
            if (MobileStat.DEBUG) {
                t.printStackTrace();
            }
        }
        try {
            if (StatUtils.hasPermission(context,
                    android.Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    String carrier = telephonyManager.getNetworkOperatorName();
                    String imei = telephonyManager.getDeviceId();
                    String imsi = telephonyManager.getSubscriberId();
                    // Null values become "" so the keys are always present once this block runs.
                    device.put("cr", carrier == null ? "" : carrier);
                    device.put("ie", imei == null ? "" : imei);
                    device.put("is", imsi == null ? "" : imsi);

                } catch (Throwable t0) {
                    if (MobileStat.DEBUG) {
                        t0.printStackTrace();
                    }
                }
                if (StatUtils.hasPermission(context,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    try {
                        int lac = 0, cid = 0;
                        // GSM supplies the area code and cell id; CDMA puts its network id and
                        // base station id under the same two keys.
                        if (telephonyManager.getCellLocation() instanceof GsmCellLocation) {
                            lac = ((GsmCellLocation) telephonyManager
                                    .getCellLocation()).getLac();
                            cid = ((GsmCellLocation) telephonyManager
                                    .getCellLocation()).getCid();
                        } else if (telephonyManager.getCellLocation() instanceof CdmaCellLocation) {
                            lac = ((CdmaCellLocation) telephonyManager
                                    .getCellLocation()).getNetworkId();
                            cid = ((CdmaCellLocation) telephonyManager
                                    .getCellLocation()).getBaseStationId();
                        }
                        // Written only when the area value is positive, so an unknown cell
                        // location (zero or negative) adds neither key; cid is written alongside
                        // without its own check.
                        if (lac > 0) {
                            device.put("lid", String.valueOf(lac));
                            device.put("cid", String.valueOf(cid));
                        }
                    } catch (Throwable t1) {
                        if (MobileStat.DEBUG) {
                            t1.printStackTrace();
                        }
                    }
                }
            }
        } catch (Throwable t2) {
            if (MobileStat.DEBUG) {
                t2.printStackTrace();
            }
        }
        return device;
    }

    /**
     * Returns "" without ACCESS_WIFI_STATE or on failure; otherwise it returns whatever WifiInfo
     * reports, which is not checked for null.
     */
    private static String getMacAddress(Context context) {
        if (!StatUtils.hasPermission(context, android.Manifest.permission.ACCESS_WIFI_STATE)) {
            return "";
        }
        String macAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) context.
                    getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            if (wifiinfo != null) {
                macAddress = wifiinfo.getMacAddress();
            }
        } catch (Throwable t) {
            if (MobileStat.DEBUG) {
                t.printStackTrace();
            }
        }

        return macAddress;
    }

    /**
     * Formats as "width x height", for example "1080 x 1920"; any failure gives "".
     */
    private static String getScreenSize(Context context) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display dp = wm.getDefaultDisplay();
            dp.getMetrics(dm);
            return dm.widthPixels + " x " + dm.heightPixels;
        } catch (Throwable t) {
            return "";
        }
    }
}
