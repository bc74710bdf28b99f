/*
 * Holds app-wide settings in static fields and combines them with live device readings into one
 * JSON object for reporting. Values arrive through the setters or through readMetaData, which
 * reads string entries from the app's manifest meta-data. buildInfoJson then reads the fields and
 * asks AppInfoUtils for the version, network and location, putting each under a short key. Version
 * and location are looked up lazily and kept once found, so later calls reuse them. readMetaData
 * must run before buildInfoJson for the api key, app name and channel to be non-empty.
 */
package com.talderex.amonsul.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.amonsul.MobileStat;
import com.talderex.amonsul.StatLogger;
import com.talderex.amonsul.StatUtils;

import org.json.JSONObject;

public class AppInfo {
    private static final String TAG = "AppInfo";

    /**
     * Starts empty, and setUserId ignores null or empty input, so once a value is set it cannot be
     * cleared through the setter.
     */
    private static String userId = "";

    private static String appKey = "";
    private static String apiKey = "";
    private static String appVersion = "";
    private static String appName = "";
    private static String channel = "";
    private static String about = "";

    /**
     * Both hold two-element {latitude, longitude} arrays. getLocation2 returns fixedLocation ahead
     * of cachedLocation whenever it is non-null.
     */
    private static double[] cachedLocation;
    private static double[] fixedLocation;

    /**
     * 获取user id
     * 
     * @return
     */
    public static String getUserId() {
        return userId;
    }

    /**
     * 设置userId
     * 
     * @param id
     */
    public static void setUserId(String id) {
        if (!TextUtils.isEmpty(id)) {
            userId = id;
        }
    }

    /**
     * 获取appkey
     * 
     * @return
     */
    public static String getAppKey() {
        return appKey;
    }

    /**
     * 设置渠道
     * 
     * @param chal
     *            渠道
     */
    public static void setChannel(String chal) {
        // Null is ignored but an empty string is accepted; buildInfoJson then writes "" for the
        // channel.
        if (chal != null) {
            channel = chal;
        }
    }

    /**
     * 设置apiKey
     * 
     * @param key
     *            key
     */
    public static void setApiKey(String key) {
        if (key != null) {
            apiKey = key;
        }
    }

    /**
     * 设置额外数据
     * 
     * @param ab
     */
    public static void setAbout(String ab) {
        // Null or empty is stored as given; buildInfoJson leaves the "abt" key out in that case.
        about = ab;
    }

    /**
     * 获取api key
     * 
     * @return
     */
    public static String getApiKey() {
        return apiKey;
    }

    /**
     * 获取应用名称
     * 
     * @return
     */
    public static String getAppName() {
        return appName;
    }

    /**
     * 根据context,获取应用版本号
     * 
     * @param context
     * 
     * @return
     */
    public static synchronized String getAppVersion(final Context context) {
        // An empty string counts as unset, so a package with no versionName gets "" back and is
        // looked up again on every call. Synchronized so this lazy fill cannot interleave with
        // setAppVersion.
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = AppInfoUtils.getVersionName(context);
        }
        return appVersion;
    }

    /**
     * 手动设置应用版本号
     * 
     * @param version
     */
    public static synchronized void setAppVersion(String version) {
        appVersion = version;
    }

    /**
     * 获取网络状态，需要权限ACCESS_NETWORK_STATE
     * 
     * @param context
     * @return
     */
    public static String getNetworkType(Context context) {
        String netType = AppInfoUtils.getNetworkType(context);
        // AppInfoUtils returns null when the permission is missing, no network is active or the
        // lookup fails; callers here always get "" instead.
        if (TextUtils.isEmpty(netType)) {
            return "";
        } else {
            return netType;
        }
    }

    /**
     * Order of precedence is fixed location, then cached location, then a fresh lookup. A failed
     * lookup returns a new {0, 0} array without caching it, so the next call tries again. The
     * cached array itself is returned, so a caller that writes into it changes later results.
     */
    public static double[] getLocation2(Context context) {
        if (fixedLocation != null) {
            return fixedLocation;
        } else if (cachedLocation != null) {
            return cachedLocation;
        } else {
            Location location = AppInfoUtils.getBestLocation(context);
            if (MobileStat.DEBUG) {
                StatLogger.log(TAG, "getLocation() " + location);
            }
            if (location != null) {
                cachedLocation = new double[] {
                        StatUtils.convertLatitude(location.getLatitude()),
                        StatUtils.convertLongitude(location.getLongitude())
                };
                return cachedLocation;
            } else {
                return new double[] {
                        0D, 0D
                };
            }
        }
    }

    /**
     * 构建info json对象
     * 
     * @param context
     * @return
     */
    public static JSONObject buildInfoJson(Context context) {
        JSONObject json = new JSONObject();
        // Any exception ends the remaining puts, and the partly filled object is still returned;
        // for example, if the location lookup throws, "lat" and "lng" are missing but the earlier
        // keys remain.
        try {
            json.put("vc", getAppVersion(context));
            json.put("ui", userId);
            json.put("sv", "1.1.9");
            String netstate = getNetworkType(context);
            json.put("net", netstate);
            json.put("ch", TextUtils.isEmpty(channel) ? "" : channel);
            if (!TextUtils.isEmpty(about))
                json.put("abt", about);
            json.put("apn", appName);
            // Every path of getLocation2 yields exactly two elements, so indexes 0 and 1 always
            // exist.
            double[] loc = getLocation2(context);
            json.put("lat", loc[0]);
            json.put("lng", loc[1]);
        } catch (Throwable t) {
            if (MobileStat.DEBUG) {
                t.printStackTrace();
            }
        }
        return json;

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static void readMetaData(Context ctx) {
        try {
            String packageName = ctx.getPackageName();
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                // get api key
                String apiK = bundle.getString("Douban_Apikey");
                setApiKey(apiK);

                // get app name
                String appN = bundle.getString("Douban_Appname");
                if (appN != null)
                    appName = appN;
                //get channel
                String ch = bundle.getString("Douban_Channel");
                setChannel(ch);
            }
        } catch (Exception e) {
            if (MobileStat.DEBUG)
                e.printStackTrace();
        }
    }
}
