/*
 * Error callback for a rating ranks request: unless the fetcher's Activity is finishing, it tells
 * the fetcher's OnInfoLoadListener, if one is set, with null ranks.
 */
package com.talderex.frodo.subject.structure;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

public class RatingsErrorListener implements ErrorListener {
    final InfoFetcher fetcher;

    public RatingsErrorListener(InfoFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public boolean onError(FrodoError error) {
        if (!fetcher.isActivityAlive()) {
            return true;
        }

        if (fetcher.listener != null) {
            fetcher.listener.onRatingsLoaded(null);
        }
        return true;
    }
}
