/*
 * Package-private helpers that query Android system services for AppInfo: the version name from
 * the package manager, a label for the active network, and the most accurate last-known location
 * across enabled providers. Each one catches its own failures and returns an empty string or null
 * instead of throwing.
 */
package com.talderex.amonsul.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talderex.amonsul.MobileStat;
import com.talderex.amonsul.StatUtils;

import java.util.List;

class AppInfoUtils {
    private final static String TAG = "AppInfoUtils";

    /**
     * Returns "" when versionName is null or empty, or when the package lookup throws.
     */
    public static String getVersionName(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        String version = "";
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            version = packInfo.versionName;
            if (version == null || version.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            if (MobileStat.DEBUG) {
                e.printStackTrace();
            }
        }
        return version;
    }

    /**
     * Returns null when ACCESS_NETWORK_STATE is not granted, when no network is active, or when a
     * service call throws. Wi-Fi yields "wifi"; any other type yields the network's extra info
     * string, which can itself be null.
     */
    public static String getNetworkType(Context context) {
        if (!StatUtils.hasPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE)) {
            return null;
        }
        String netType = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            if (network == null) {
                return null;
            }
            int nType = network.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = "wifi";
            } else {
                netType = network.getExtraInfo();
            }
        } catch (Throwable t) {
            if (MobileStat.DEBUG) {
                t.printStackTrace();
            }
        }
        return netType;
    }

    /**
     * Only enabled providers are listed (getProviders(true)). A provider whose lookup throws or
     * has no fix is skipped. Among the rest, the smallest accuracy radius wins: with gps at 10 m
     * and network at 50 m, gps is chosen. Ties keep the earlier provider because the comparison is
     * strict. Any other failure returns null.
     */
    public static Location getBestLocation(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // 获取所有可用的地址提供者
            List<String> providers = lm.getProviders(true);
            if (providers == null || providers.isEmpty()) {
                return null;
            }
            // 遍历所有提供者，获取每个提供者最后一次定位信息
            Location bestLocation = null;
            for (String prvdr : providers) {

                Location l = null;
                try {
                    l = lm.getLastKnownLocation(prvdr);
                } catch (Exception e) {
                    if (MobileStat.DEBUG)
                        e.printStackTrace();
                }

                if (l == null) {
                    continue;
                }
                // 精度值更小的定位更准确
                if (bestLocation == null
                        || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }
            return bestLocation;
        } catch (Exception e) {
            return null;
        }
    }
}
