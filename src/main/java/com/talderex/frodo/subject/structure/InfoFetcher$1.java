package com.talderex.frodo.subject.structure;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

/**
 * A failed rating ranks request still lets the page set up, without ranks.
 */
public class InfoFetcher$1 implements ErrorListener {
    final InfoFetcher fetcher;

    public InfoFetcher$1(InfoFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public boolean onError(FrodoError error) {
        if (fetcher.listener != null) {
            fetcher.listener.onRatingsLoaded(null);
        }
        return true;
    }
}
