/*
 * Hooks FeedAdScroller uses to read feed ads and report fetched results.
 */
package com.talderex.frodo.baseproject.ad;

public interface FeedAdScrollerListener {

    void onAdLoaded(String adId, FeedAd ad);

    void onAdRequestFailed(String adId);

    FeedAd getAd(int index);
}
