/*
 * Gathers app and device facts into a User-Agent style identification string. init, run on the
 * main thread, caches the WebView user agent and a phone-or-tablet flag. generateUserAgent then
 * joins the package name and version, SDK level, build fields, network class, a cached last-known
 * location and that platform flag. The static fields hold state shared by all calls, and the
 * location is cached only after a fix is found.
 */
package com.talderex.ad.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ApiUtils {
    public static final String NETWORK_TYPE_UNCONNECTED = "unconnected";
    public static final String NETWORK_TYPE_UNKNOWN = "unknown";
    public static final String NETWORK_TYPE_WIFI = "wifi";
    public static final String NETWORK_TYPE_2G = "2G";
    public static final String NETWORK_TYPE_3G = "3G";
    public static final String NETWORK_TYPE_4G = "4G";

    private static final String TAG = "ApiUtils";

    private static final String DEBUG_PACKAGE_NAME = "com.talderex.DOUAdTest";
    private static String sWebViewUserAgent;
    private static double[] sLocation;
    private static Boolean sIsPhone;

    /**
     * Off the main thread nothing is set, because a WebView may only be created there; sIsPhone
     * then stays null and generateUserAgent omits the platform token.
     */
    public static void init(Context context, String webViewUa) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sWebViewUserAgent = webViewUa;
            if (TextUtils.isEmpty(sWebViewUserAgent)) {
                sWebViewUserAgent = getWebviewUa(context);
            }
            sIsPhone = isMobile(sWebViewUserAgent);
        }
    }

    /**
     * Missing meta-data throws and is swallowed, giving "". A missing key makes getString return
     * null, which is returned as is.
     */
    public static String getApiKey(Context context) {
        String apiKey = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            apiKey = appInfo.metaData.getString("Douban_Apikey");
        } catch (Exception e) {
        }
        return apiKey;
    }

    /**
     * Tokens are space-separated name/value pairs. Spaces inside build fields become commas so
     * each field stays one token. In debug mode the fixed package name replaces only the first
     * token, while the version still comes from the real package. Any failing section is skipped
     * without affecting the rest.
     */
    public static String generateUserAgent(Context context, String version, boolean isDebug) {
        if (context == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("api-client/");
        sb.append(version);
        String packageName = context.getApplicationContext().getPackageName();
        sb.append(" ");
        if (isDebug) {
            sb.append(DEBUG_PACKAGE_NAME);
        } else {
            sb.append(packageName);
        }
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (null != pi) {
            sb.append("/").append(pi.versionName).append("(")
                    .append(pi.versionCode).append(")");
        }
        sb.append(" Android/").append(android.os.Build.VERSION.SDK_INT);
        try {
            String product = android.os.Build.PRODUCT;
            if (product != null) {
                product = product.replace(" ", ",");
            }
            sb.append(" product/").append(product);
        } catch (Exception e) {
        }

        try {
            String vendor = Build.MANUFACTURER;
            if (vendor != null) {
                vendor = vendor.replace(" ", ",");
            }
            sb.append(" vendor/").append(vendor);
        } catch (Exception e) {
        }

        try {
            String model = android.os.Build.MODEL;
            if (model != null) {
                model = model.replace(" ", ",");
            }
            sb.append(" model/").append(model);
        } catch (Exception e) {
        }

        try {
            sb.append(" network/").append(getNetworkDetailType(context));
        } catch (Exception e) {
        }

        try {
            sb.append(" ");
            double[] arr = getLocation(context);
            // When no fix exists the coordinates are 0, so this prints lat/0.000 lng/0.000.
            sb.append(String.format(Locale.US, "lat/%1$.3f lng/%2$.3f", arr[0], arr[1]));
        } catch (Exception e) {
        }

        // The platform token is preceded by two spaces.
        if (sIsPhone != null) {
            if (sIsPhone) {
                sb.append("  platform/mobile");
            } else {
                sb.append("  platform/AndroidPad");
            }
        }
        return sb.toString();
    }

    public static String getWebViewUserAgent() {
        return sWebViewUserAgent;
    }

    /**
     * A throwaway WebView is created only to read its default user agent and is destroyed right
     * after.
     */
    private static String getWebviewUa(Context context) {
        String ua = null;
        WebView webview = new WebView(context);
        WebSettings settings = webview.getSettings();
        if (settings != null) {
            ua = settings.getUserAgentString();
            L.d("Adconfig", "webviewua=" + ua);
        }
        webview.destroy();
        return ua;
    }

    /**
     * Matches only the three spellings mobile, Mobile and MOBILE; a null or empty string counts as
     * not mobile.
     */
    public static boolean isMobile(String ua) {
        return !TextUtils.isEmpty(ua)
                && (ua.contains("mobile") || ua.contains("Mobile") || ua.contains("MOBILE"));
    }

    /**
     * A missing context, no active network, or a network that is unavailable or not connected all
     * give unconnected. Wi-Fi is reported directly, and cellular subtypes map to 2G, 3G or 4G. Any
     * other transport or subtype is unknown, and an exception is reported as unconnected.
     */
    public static String getNetworkDetailType(Context context) {
        int type = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        if (context == null) {
            return NETWORK_TYPE_UNCONNECTED;
        }

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == cm) {
                return NETWORK_TYPE_UNKNOWN;
            }
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (null == ni) {
                return NETWORK_TYPE_UNCONNECTED;
            }
            if (!ni.isAvailable() || (!ni.isConnected())) {
                return NETWORK_TYPE_UNCONNECTED;
            }
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_TYPE_WIFI;
            }

            if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                type = ni.getSubtype();
            } else {
                return NETWORK_TYPE_UNKNOWN;
            }

            switch (type) {
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NETWORK_TYPE_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NETWORK_TYPE_4G;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NETWORK_TYPE_2G;

                // 未知
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    return NETWORK_TYPE_UNKNOWN;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return NETWORK_TYPE_UNCONNECTED;
        }
    }

    /**
     * Only a successful fix is cached, and once cached it is never refreshed. A failed lookup
     * returns a fresh {0, 0} and is retried on the next call.
     */
    private static double[] getLocation(Context context) {
        if (sLocation != null) {
            return sLocation;
        }
        Location loc = doGetLocation(context);
        L.d(TAG, "getLocation() " + loc);
        if (loc != null) {
            sLocation = new double[]{
                    latitudeFormat(loc.getLatitude()),
                    longitudeFormat(loc.getLongitude())
            };
            return sLocation;
        }
        return new double[]{0, 0};
    }

    /**
     * Without a coarse or fine location permission nothing is read. Among the enabled providers,
     * the last-known fix with the smallest accuracy radius wins, and no new fix is requested. A
     * provider that throws is skipped.
     */
    private static Location doGetLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = lm.getProviders(true);

        if (providers == null || providers.isEmpty()) {
            return null;
        }
        if (!hasPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) && !hasPermission
                (context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            L.d(TAG, "has not location permission");
            return null;
        }
        Location loctaionResult = null;
        for (String providerName : providers) {
            Location loc = null;
            try {
                loc = lm.getLastKnownLocation(providerName);
            } catch (Exception e) {
            }
            if (loc != null
                    && (loctaionResult == null || loc.getAccuracy() < loctaionResult
                    .getAccuracy())) {
                loctaionResult = loc;
            }
        }
        return loctaionResult;
    }

    private static boolean validLatitude(double latitude) {
        return latitude >= -90.0 && latitude <= 90.0;
    }

    private static boolean validLongitude(double longitude) {
        return longitude >= -180.0 && longitude <= 180.0;
    }

    /**
     * Rounds to three decimals, then replaces any value outside -180..180 with 0.
     */
    private static double longitudeFormat(double longitude) {
        longitude = decimalFormat(longitude);
        return validLongitude(longitude) ? longitude : 0;
    }

    /**
     * Rounds to three decimals, then replaces any value outside -90..90 with 0.
     */
    private static double latitudeFormat(double latitude) {
        latitude = decimalFormat(latitude);
        return validLatitude(latitude) ? latitude : 0;
    }

    /**
     * For example, 12.34567 formats as "12.346" and parses back as 12.346; trailing zeros are
     * dropped by the optional digits. Any failure yields 0.
     */
    private static double decimalFormat(double latitude) {
        // fixed symbols so the formatted text can be parsed back regardless of the device locale
        DecimalFormat df = new DecimalFormat("#0.###", DecimalFormatSymbols.getInstance(Locale.US));
        try {
            String v = df.format(latitude);
            return Double.valueOf(v);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Checks the permission for this app's own process and user ids.
     */
    private static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
