package com.talderex.frodo.subject.structure.review;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.ad.FeedAd;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;

class ReviewFetcher$4 implements Listener<FeedAd> {
    final ReviewFetcher fetcher;

    ReviewFetcher$4(ReviewFetcher fetcher) {
        this.fetcher = fetcher;
    }

    public void onSuccess(FeedAd feedAd) {
        if (!((Activity) this.fetcher.context).isFinishing()) {
            // loading is cleared only while the Activity is not finishing.
            this.fetcher.loading = false;
            // An ad with an empty id, or no listener, is ignored. The bus event with the ad under
            // "feed_ad" is posted only after onAdLoaded.
            if (feedAd != null && !TextUtils.isEmpty(feedAd.adId) && this.fetcher.listener != null) {
                this.fetcher.listener.onAdLoaded(feedAd);
                Bundle arg = new Bundle();
                arg.putParcelable("feed_ad", feedAd);
                BusProvider.BusEvent busEvent = new BusProvider.BusEvent(5172, arg);
                BusProvider.getBus().post(busEvent);
            }
        }
    }
}
