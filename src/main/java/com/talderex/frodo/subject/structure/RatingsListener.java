/*
 * Success callback for a rating ranks request: it passes the ranks to the fetcher's
 * OnInfoLoadListener, if one is set, unless the fetcher's Activity is finishing.
 */
package com.talderex.frodo.subject.structure;

import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.model.RatingRanks;

public class RatingsListener implements Listener<RatingRanks> {
    final InfoFetcher fetcher;

    public RatingsListener(InfoFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onSuccess(RatingRanks ratingRanks) {
        if (!fetcher.isActivityAlive()) {
            return;
        }

        if (fetcher.listener != null) {
            fetcher.listener.onRatingsLoaded(ratingRanks);
        }
    }
}
