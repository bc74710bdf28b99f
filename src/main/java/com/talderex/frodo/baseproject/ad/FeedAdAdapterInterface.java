/*
 * Lets callers fetch the ad at an adapter position.
 */
package com.talderex.frodo.baseproject.ad;

public interface FeedAdAdapterInterface {
    FeedAd getAd(int position);
}
