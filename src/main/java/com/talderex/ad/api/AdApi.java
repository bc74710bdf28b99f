/*
 * Builds and sends the ad library's HTTP calls. The constructor wraps an Api client set up from
 * AdConfig, and the setters store screen size and density, which getParams adds to every ad query.
 * Each request first runs wrapperApi to attach a lazily created user agent and device id. It then
 * sends a GET to one of three ad endpoints, or a POST with stat data, and parses the JSON reply
 * with the client's Gson. setHeightWidth should be called before any request, or height and width
 * go out as 0.
 */
package com.talderex.ad.api;

import android.content.Context;
import android.text.TextUtils;

import com.talderex.ad.AdConfig;
import com.talderex.ad.api.http.HttpRequest;
import com.talderex.ad.api.http.RequestParams;
import com.talderex.ad.model.AdStatResponse;
import com.talderex.ad.model.DoubanAdLists;
import com.talderex.ad.model.DoubanAds;
import com.talderex.ad.utils.ApiUtils;
import com.talderex.ad.utils.DeviceUtils;
import com.talderex.ad.utils.L;
import com.talderex.ad.utils.Utils;
import com.talderex.amonsul.MobileStat;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public class AdApi {
    private static final String TAG = "AdApi";

    private final Context mContext;

    private final Api mApi;

    public static final String VERSION = "4.0";
    private int mHeight, mWidth;
    private float mDensityDpi = 0;
    private volatile String mUdid;
    private volatile String mUserAgent;

    private volatile String webviewUa;

    private final boolean mDebug;

    private final boolean mHttps;

    public AdApi(AdConfig config) {
        mContext = config.context;
        mDebug = config.requestDebugAd;
        webviewUa = config.webviewUa;
        mApi = new Api.Builder(mContext)
                .setDebug(config.writeLogs)
                .setApiKey(config.apiKey)
                .setUid(config.uid)
                .setUuid(config.udid)
                .setHost(config.apiHost)
                .build();
        mHttps = config.apiHttps;
        // The request hook adds nothing to each request and answers false to trustAll for every
        // request.
        mApi.setOnConfigHttpRequest(new Api.OnConfigHttpRequest() {
            @Override
            public void config(HttpRequest request) {
            }

            @Override
            public boolean trustAll(HttpRequest request) {
                return false;
            }
        });
    }

    public void setHeightWidth(int height, int width) {
        mHeight = height;
        mWidth = width;
    }

    public void setDensityDpi(float density){
        mDensityDpi = density;
    }

    public DoubanAds requestDoubanAds(String adList, boolean needPreloadAds, String boot_type)
            throws ApiError, IOException{
        String url = mApi.url("/v2/app_ads/common_ads", mHttps);
        L.d(TAG, "request Douban ads, url=" + url);
        wrapperApi();

        String data = mApi.get(url, getParams(adList, needPreloadAds, boot_type));
        // Unlike the two splash requests, a malformed reply here is not caught, so
        // JsonSyntaxException reaches the caller.
        return mApi.getGson().fromJson(data, DoubanAds.class);
    }

    public DoubanAds requestSplashShow(String adList, boolean needPreloadAds, String boot_type)
            throws ApiError, IOException {
        String url = mApi.url("/v2/app_ads/splash_show", mHttps);
        L.d(TAG, "request splash show, url=" + url);
        wrapperApi();

        String data = mApi.get(url, getParams(adList, needPreloadAds, boot_type));
        try {
            // Malformed JSON yields null rather than an exception, so callers must handle a null
            // result as well as ApiError and IOException.
            return mApi.getGson().fromJson(data, DoubanAds.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public DoubanAdLists requestSplashPreload(boolean needPreloadAds, String bootType) throws
            ApiError, IOException {
        String url = mApi.url("/v2/app_ads/splash_preload", mHttps);
        L.d(TAG, "request splash preload, url=" + url);
        wrapperApi();

        // Preload sends no ad list, so preload_ads goes out as an empty string.
        String data = mApi.get(url, getParams(null, needPreloadAds, bootType));
        try {
            return mApi.getGson().fromJson(data, DoubanAdLists.class);
        } catch (JsonSyntaxException e) {
            L.e(TAG, "get splash preload failed");
            return null;
        }
    }

    /**
     * The user agent and device id are computed on first use and cached in volatile fields. They
     * are set on the client before each request, so every call carries them.
     */
    private void wrapperApi(){
        if (mUserAgent == null) {
            mUserAgent = ApiUtils.generateUserAgent(mContext, VERSION, mDebug);
        }
        if (mUdid == null) {
            mUdid = MobileStat.getDeviceId(mContext);
            L.d(TAG, "udid=" + mUdid);
        }
        mApi.setUdid(mUdid).setUserAgent(mUserAgent);
    }

    private RequestParams getParams(String adList, boolean needPreloadAds, String boot_type) {
        RequestParams params = new RequestParams();
        params.put("height", String.valueOf(mHeight));
        params.put("width", String.valueOf(mWidth));
        // A density of 0 means setDensityDpi was never called or was given 0, so dpi is left out.
        if (mDensityDpi != 0) {
            params.put("dpi", String.valueOf(mDensityDpi));
        }
        // Each device identifier is sent only as an MD5 hash, and is left out when DeviceUtils
        // returns null or an empty string.
        String androidId = getAndroidId();
        if (androidId != null) {
            params.put("apple", androidId);
        }
        String deviceId = getDeviceId();
        if (deviceId != null) {
            params.put("icecream", deviceId);
        }
        String macId = getMacAddress();
        if (macId != null) {
            params.put("mooncake", macId);
        }
        if (adList != null) {
            params.put("preload_ads", adList);
        } else {
            params.put("preload_ads", "");
        }
        // A missing WebView user agent is fetched and cached. A null result is tried again on the
        // next call, and webview_ua is left off.
        if (webviewUa == null){
            webviewUa = ApiUtils.getWebViewUserAgent();
        }
        if (webviewUa != null){
            params.put("webview_ua", webviewUa);
        }
        // Only the exact string splash_screen maps to boot_type 1; any other value, including
        // null, sends 0.
        if ("splash_screen".equals(boot_type)) {
            params.put("boot_type", "1");
        } else {
            params.put("boot_type", "0");
        }
        // needPreloadAds is sent as the has_gdt_sdk_permission text value true or false.
        if (needPreloadAds) {
            params.put("has_gdt_sdk_permission", "true");
        } else {
            params.put("has_gdt_sdk_permission", "false");
        }
        return  params;
    }

    private String getAndroidId(){
        String android_id = DeviceUtils.getAndroidId(mContext);
        if (!TextUtils.isEmpty(android_id)){
            return Utils.getMD5String(android_id);
        }
        return null;
    }

    private String getDeviceId(){
        String icecream = DeviceUtils.getDeviceId(mContext);
        if (!TextUtils.isEmpty(icecream)){
            return Utils.getMD5String(icecream);
        }
        return null;
    }

    private String getMacAddress(){
        String mooncake = DeviceUtils.getMacAddress(mContext);
        if (!TextUtils.isEmpty(mooncake)){
            return Utils.getMD5String(mooncake);
        }
        return null;
    }

    /**
     * Stat data is sent by POST as the single parameter r, and the reply is parsed into
     * AdStatResponse without catching JsonSyntaxException.
     */
    public AdStatResponse reportAdStat(String data) throws ApiError, IOException {
        wrapperApi();

        final String url = mApi.url("/v2/app_ads/ads_stat", mHttps);

        RequestParams params = new RequestParams();
        params.put("r", data);
        data = mApi.post(url, params, true);
        return mApi.getGson().fromJson(data, AdStatResponse.class);
    }

}
