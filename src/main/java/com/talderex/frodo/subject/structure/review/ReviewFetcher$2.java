package com.talderex.frodo.subject.structure.review;

import android.app.Activity;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

class ReviewFetcher$2 implements ErrorListener {
    final ReviewFetcher fetcher;

    ReviewFetcher$2(ReviewFetcher fetcher) {
        this.fetcher = fetcher;
    }

    public boolean onError(FrodoError frodoError) {
        // A finishing Activity or a missing listener counts the error as handled.
        if (((Activity) this.fetcher.context).isFinishing()) {
            return true;
        }
        return this.fetcher.listener != null ? this.fetcher.listener.onFetchError(frodoError) : true;
    }
}
