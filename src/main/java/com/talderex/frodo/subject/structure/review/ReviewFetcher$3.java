package com.talderex.frodo.subject.structure.review;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

class ReviewFetcher$3 implements ErrorListener {
    final ReviewFetcher fetcher;

    ReviewFetcher$3(ReviewFetcher fetcher) {
        this.fetcher = fetcher;
    }

    public boolean onError(FrodoError frodoError) {
        // Clears loading so another load can start, then consumes the error.
        this.fetcher.loading = false;
        return true;
    }
}
