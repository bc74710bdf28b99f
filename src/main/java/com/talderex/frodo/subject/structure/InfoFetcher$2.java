package com.talderex.frodo.subject.structure;

import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.model.RatingRanks;

/**
 * Hands the loaded rating ranks to the page.
 */
public class InfoFetcher$2 implements Listener<RatingRanks> {
    final InfoFetcher fetcher;

    public InfoFetcher$2(InfoFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onSuccess(RatingRanks ranks) {
        if (fetcher.listener != null) {
            fetcher.listener.onRatingsLoaded(ranks);
        }
    }
}
