package com.talderex.frodo.subject.structure.review;

import android.app.Activity;

import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.model.ReviewList;
import com.sina.weibo.sdk.utils.LogUtil;

class ReviewFetcher$1 implements Listener<ReviewList> {
    final ReviewFetcher fetcher;
    final int start;
    final String orderKey;
    final String extra;

    ReviewFetcher$1(ReviewFetcher fetcher, int start, String orderKey, String extra) {
        this.fetcher = fetcher;
        this.start = start;
        this.orderKey = orderKey;
        this.extra = extra;
    }

    /**
     * start is used only in the log line.
     */
    public void onSuccess(ReviewList reviewList) {
        // context must be an Activity. Nothing is delivered once it is finishing.
        if (!((Activity) this.fetcher.context).isFinishing()) {
            LogUtil.d("ReviewFetcher", "mStart=" + this.start + ", total=" + reviewList.total);
            if (this.fetcher.listener != null) {
                this.fetcher.listener.onReviewsLoaded(reviewList, this.orderKey, this.extra);
            }
        }
    }
}
