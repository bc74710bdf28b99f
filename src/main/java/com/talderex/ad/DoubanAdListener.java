package com.talderex.ad;

import com.talderex.ad.model.DoubanAd;

/**
 * An interface used to listen the events when manipulating ads
 *
 */
public interface DoubanAdListener {

    /**
     * callback when getting a valid ad config
     * @param doubanAd an ad config instance
     * @param adShowType ad show type
     * @param adType {@link com.talderex.ad.AdType}
     */
    void onRequestAdSuccess(DoubanAd doubanAd, String adShowType, int adType);

    /**
     * callback when fail getting a valid ad config
     * @param errorCode {@link com.talderex.ad.AdLoadErrorCode}
     * @param adType {@link com.talderex.ad.AdType}
     */
    void onRequestAdFailed(int errorCode, int adType);

    /**
     * callback when ad view starts show
     */
    void onLoadAdSuccess();

    /**
     * callback when ad view load resource (image, video) failed
     */
    void onLoadAdFailed();

    /**
     * callback when ad resource (bitmap, video) size loaded
     * @param realWidth resource real width
     * @param realHeight resource real height
     * @return should return true if the size is valid else false
     */
    boolean onResourceLoaded(int realWidth, int realHeight);

    /**
     * callback when ad view ticked while ad showing
     * @param remainingTime the remaining time
     */
    void onAdTick(long remainingTime);

    /**
     * callback when ad view dismissed
     * @param isSkip whether the ad was skipped
     */
    void onAdDismissed(boolean isSkip);

    /**
     * callback when ad redirect url is clicked
     * @param redirectUrl the redirect url of this ad
     */
    void onClickAd(String redirectUrl);

}
