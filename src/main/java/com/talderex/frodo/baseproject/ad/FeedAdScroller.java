/*
 * Fills placeholder ads in a feed. preloadAds scans a window of feed indices, and for each fake ad
 * found through getAd it requests a real ad for that unit name, passing the result to the subclass
 * through onAdLoaded or onAdRequestFailed. requestingAdIds holds ids with a request in flight,
 * both to prevent duplicate requests and to drop responses for ids no longer pending.
 * impressedAdIds collects ids of real ads, exported as a comma-joined string, and clearAdState
 * empties both sets.
 */
package com.talderex.frodo.baseproject.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.toolbox.FeatureManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;

import java.util.HashSet;
import java.util.Set;

public abstract class FeedAdScroller implements FeedAdScrollerListener {
    protected final Context context;
    /**
     * Look-ahead past the last visible item, read once from the feature switch at construction.
     */
    protected final int prefetchCount;
    protected final int preloadOffset;
    protected Set<String> impressedAdIds;
    protected Set<String> requestingAdIds;

    public FeedAdScroller(Context context, int offset) {
        this.context = context;
        this.prefetchCount = FeatureManager.getInstance().getFeatureSwitch().fakeAdFetchInAdvance;
        this.preloadOffset = offset;
        this.impressedAdIds = new HashSet<>();
        this.requestingAdIds = new HashSet<>();
    }

    public final void preloadAds(int offset, int lastVisibleItemPosition, int totalCount) {
        // Example: preloadOffset 2, prefetchCount 3, offset 10, lastVisibleItemPosition 12 and
        // totalCount 30 give start 8 and end min(28, 23) = 23, so indices 8 to 22 are checked. If
        // end is not above start, nothing is requested.
        int start = Math.max(0, offset - preloadOffset);
        int end = Math.min(totalCount - preloadOffset, lastVisibleItemPosition + prefetchCount + start);
        for (int i = start; i < end; i++) {
            FeedAd ad = getAd(i);
            if (ad != null && ad.isFakeAd()) {
                final String adId = ad.adId;
                // Marked before the request is sent, so another scroll before the response arrives
                // does not request the same placeholder again.
                if (!requestingAdIds.contains(adId)) {
                    requestingAdIds.add(adId);
                    HttpRequest.Builder<FeedAd> builder = BaseApi.getFeedAd(ad.unitName, false);
                    builder.listener = new Listener<FeedAd>() {
                        @Override
                        public void onSuccess(FeedAd zoneAd) {
                            // Drops the result when the context is not a live Activity, or when
                            // the id was removed meanwhile, for example by clearAdState.
                            if (!(context instanceof Activity) || ((Activity) context).isFinishing() || !requestingAdIds.contains(adId)) {
                                return;
                            }
                            requestingAdIds.remove(adId);
                            onAdLoaded(adId, zoneAd);
                            // Exposure is tracked here only for impressionType 1. The id is
                            // recorded as impressed either way if the loaded ad is real and has an
                            // id.
                            if (zoneAd != null && zoneAd.impressionType == 1) {
                                FeedAdUtils.trackExposure(zoneAd);
                            }
                            addImpressedAd(zoneAd);
                        }
                    };
                    builder.errorListener = new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                                return true;
                            }
                            // The pending check keeps a failure from reaching onAdRequestFailed
                            // after clearAdState.
                            if (requestingAdIds.contains(adId)) {
                                requestingAdIds.remove(adId);
                                onAdRequestFailed(adId);
                            }
                            return true;
                        }
                    };
                    HttpRequest request = builder.build();
                    FrodoApi.getInstance().submit(request);
                }
            }
        }
    }

    public final void addImpressedAd(FeedAd ad) {
        if (ad != null &&
                !TextUtils.isEmpty(ad.adId) && !ad.isFakeAd()) {
            this.impressedAdIds.add(ad.adId);
        }
    }

    public final String getImpressedAdIds() {
        // Order follows HashSet iteration and is unspecified.
        return TextUtils.join(",", impressedAdIds);
    }

    public final void clearAdState() {
        impressedAdIds.clear();
        requestingAdIds.clear();
    }
}
