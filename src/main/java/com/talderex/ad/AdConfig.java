/*
 * Holds the ad module's settings, created through the nested Builder. The Builder setters only
 * store values. build() then fills in defaults: auto-close becomes 3000 when not positive, and the
 * API key comes from ApiUtils.getApiKey when empty. It then calls the full constructor, which also
 * passes writeLogs to L.writeLogs. Most fields are final, but uid, udid, webviewUa,
 * requestTimeout, apiHost and apiHttps are plain public fields that callers can still reassign
 * after building.
 */
package com.talderex.ad;

import android.content.Context;
import android.text.TextUtils;

import com.talderex.ad.utils.ApiUtils;
import com.talderex.ad.utils.L;

public final class AdConfig {

    /**
     * Replaces any auto-close duration of zero or less when build() runs.
     */
    private static final int DEFAULT_AUTO_CLOSE_DURATION = 3000;  // 默认广告自动关闭时长
    /**
     * Used in three places: the short constructor, the Builder's initial requestTimeout and the
     * fallback in requestTimeout(). AdDataManager passes requestTimeout to Thread.join, so it is
     * counted in milliseconds.
     */
    private static final int DEFALUT_REQUEST_NEW_AD_TIMEOUT = 1000; // 请求广告接口默认超时时间
    public final Context context;
    public final boolean writeLogs;
    public final int logo;
    public final String slogan;
    public final String version;
    public final int defaultAutoCloseDuration;
    public final String apiKey;
    public final boolean requestDebugAd;
    public final int label;
    public final OnRequesAdDurationListener listener; // 请求广告时间上报
    /**
     * Unlike the fields above, uid, udid, webviewUa and requestTimeout are not final, so a built
     * config can still be changed through them.
     */
    public String uid;
    public String udid;
    public String webviewUa;
    public long requestTimeout;
    /** The ad API's host (host[:port]); null: the module's own. */
    public String apiHost;
    /**
     * Neither constructor nor the Builder sets apiHost or apiHttps, so they change only by direct
     * assignment; HTTPS is on until a caller turns it off.
     */
    public boolean apiHttps = true;

    /**
     * Delegates to the full constructor with null uid, udid and webviewUa and the default request
     * timeout; build() does not go through this path.
     */
    private AdConfig(Context context, boolean writeLogs, int logo, int label, String slogan,
                     String version, int defaultAutoCloseDuration, String apiKey,
                     boolean requestDebugAd, OnRequesAdDurationListener listener) {
        this(context, writeLogs, logo, label, slogan, version, defaultAutoCloseDuration,
                apiKey, requestDebugAd, null, null, null, DEFALUT_REQUEST_NEW_AD_TIMEOUT,
                listener);
    }

    /**
     * Copies each argument as given; defaults are applied earlier, in Builder.build().
     */
    private AdConfig(Context context, boolean writeLogs, int logo, int label, String slogan,
                     String version, int defaultAutoCloseDuration, String apiKey,
                     boolean requestDebugAd, String uid, String udid, String webviewUa,
                     long requestTimeout, OnRequesAdDurationListener listener) {
        this.context = context;
        this.logo = logo;
        this.writeLogs = writeLogs;
        this.slogan = slogan;
        this.label = label;
        this.version = version;
        this.defaultAutoCloseDuration = defaultAutoCloseDuration;
        this.apiKey = apiKey;
        this.requestDebugAd = requestDebugAd;
        this.uid = uid;
        this.udid = udid;
        this.webviewUa = webviewUa;
        this.requestTimeout = requestTimeout;
        this.listener = listener;
        L.writeLogs(writeLogs);
    }

    public static final class Builder {

        /**
         * Builder fields start at Java defaults (false, 0, null) except requestTimeout. Zero or
         * empty values for auto-close and apiKey are resolved only in build().
         */
        final Context context;
        boolean writeLogs;
        int logo;
        String slogan;
        String version;
        int defaultAutoCloseDuration;
        String apiKey;
        boolean requestDebugAd;
        int label;
        String uid;
        String udid;
        String webviewUa;
        long requestTimeout = DEFALUT_REQUEST_NEW_AD_TIMEOUT;
        OnRequesAdDurationListener listener;

        public Builder(Context context) {
            // Keeps the application context rather than the one passed in, so a config built from
            // an Activity does not hold on to that Activity.
            this.context = context.getApplicationContext();
        }

        public final Builder writeLogs(boolean writeLogs) {
            this.writeLogs = writeLogs;
            return this;
        }

        public final Builder logo(int resId) {
            logo = resId;
            return this;
        }

        public final Builder slogan(String slogan) {
            this.slogan = slogan;
            return this;
        }

        public final Builder version(String version) {
            this.version = version;
            return this;
        }

        /**
         * Stored unchecked; a value of zero or less is replaced by 3000 only in build().
         */
        public final Builder autoClose(int duration) {
            defaultAutoCloseDuration = duration;
            return this;
        }

        public final Builder apiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public final Builder uid(String uid) {
            this.uid = uid;
            return this;
        }

        public final Builder udid(String udid) {
            this.udid = udid;
            return this;
        }

        public final Builder requestDebugAd(boolean requestDebugAd) {
            this.requestDebugAd = requestDebugAd;
            return this;
        }

        public final Builder label(int label) {
            this.label = label;
            return this;
        }

        public final Builder webviewUa(String ua) {
            this.webviewUa = ua;
            return this;
        }

        /**
         * Normalizes the value at once: 0 or -5 becomes 1000, while 2500 is kept.
         */
        public final Builder requestTimeout(long requestTimeout) {
            if (requestTimeout <= 0) {
                this.requestTimeout = DEFALUT_REQUEST_NEW_AD_TIMEOUT;
            } else {
                this.requestTimeout = requestTimeout;
            }
            return this;
        }

        public final Builder requestDurationListener(OnRequesAdDurationListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Writes the defaults back into the Builder's own fields, so a later build() from the same
         * Builder sees the resolved values. For example, autoClose(0) gives 3000, and apiKey(null)
         * or apiKey("") gives the key read by ApiUtils.getApiKey.
         */
        public final AdConfig build() {
            if (defaultAutoCloseDuration <= 0) {
                defaultAutoCloseDuration = DEFAULT_AUTO_CLOSE_DURATION;
            }
            if (TextUtils.isEmpty(apiKey)) {
                apiKey = ApiUtils.getApiKey(context);
            }
            return new AdConfig(context,
                    writeLogs,
                    logo,
                    label,
                    slogan,
                    version,
                    defaultAutoCloseDuration,
                    apiKey,
                    requestDebugAd,
                    uid,
                    udid,
                    webviewUa,
                    requestTimeout,
                    listener);
        }
    }
}
