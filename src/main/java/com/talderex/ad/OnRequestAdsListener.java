/*
 * Callback for an ad request, giving either the ad or an error code.
 */
package com.talderex.ad;

import com.talderex.ad.model.DoubanAd;

public interface OnRequestAdsListener {

    void onSuccess(DoubanAd douban);

    void onFailed(int errorCode);
}
