/*
 * Launches the ad activity for an ad from the configured context and reports a launch failure
 * through the listener's onFailed.
 */
package com.talderex.ad;

import android.content.ActivityNotFoundException;

import com.talderex.ad.model.DoubanAd;
import com.talderex.ad.utils.L;

class AdShowManager {

    private static final String TAG = "AdShowManager";
    private final AdConfig mDoubanAdConfig;

    public AdShowManager(AdConfig doubanAdConfig) {
        this.mDoubanAdConfig = doubanAdConfig;
    }

    /**
     * ActivityNotFoundException gets its own log naming the activity class the manifest must
     * declare; any other exception takes the same failure path.
     */
    public void showAd(String showType, DoubanAd douban, String from, OnShowAdListener listener, int marketLogo) {
        try {
            AdActivity.startActivity(mDoubanAdConfig.context, showType, douban, from, marketLogo);
        } catch (ActivityNotFoundException e) {
            L.e(TAG, "show ad failed, should add " + AdActivity.class.getName() + " in yuour manifest");
            if (listener != null) {
                listener.onFailed();
            }
        } catch (Exception e) {
            L.e(TAG, "show ad failed", e);
            if (listener != null) {
                listener.onFailed();
            }
        }
    }
}
