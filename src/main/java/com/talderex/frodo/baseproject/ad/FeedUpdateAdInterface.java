/*
 * Contract for ad item views: bind an ad with its callback, then refresh it.
 */
package com.talderex.frodo.baseproject.ad;

public interface FeedUpdateAdInterface {

    void updateAd(FeedAd ad);

    void bindAd(int position, FeedAd ad, FeedAdCallback callback);
}
