package com.talderex.frodo.subject.structure.review;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

class ReviewFetcher$5 implements ErrorListener {
    final ReviewFetcher fetcher;

    ReviewFetcher$5(ReviewFetcher fetcher) {
        this.fetcher = fetcher;
    }

    /**
     * Dislike-request errors are always treated as handled.
     */
    public boolean onError(FrodoError frodoError) {
        return true;
    }
}
