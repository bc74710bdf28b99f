/*
 * Loads data for a review list and reports the results to one ReviewFetchListener, set through the
 * package field listener. Each nested listener holds the fetcher, and most of them first check
 * that the context, cast to Activity, is not finishing, so the fetcher must be built with an
 * Activity. checkPostValid sends its request only for a logged-in account. Feed ad responses clear
 * the loading flag, and a usable ad is also posted as a bus event.
 */
package com.talderex.frodo.subject.structure.review;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.ad.FeedAd;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.ReviewList;
import com.talderex.frodo.subject.model.subject.PostReviewValid;
import com.talderex.frodo.utils.BusProvider;
import com.sina.weibo.sdk.utils.LogUtil;

public class ReviewFetcher {
    ReviewFetchListener listener;
    /**
     * Cleared by both feed ad listeners; the success path clears it only while the Activity is
     * still running.
     */
    boolean loading = false;
    final Context context;
    final String sortOrder;

    public interface ReviewFetchListener {
        void onAdLoaded(FeedAd feedAd);
        void onPostValidated(PostReviewValid postReviewValid);
        boolean onFetchError(FrodoError frodoError);
        void onReviewsLoaded(ReviewList reviewList, String orderKey, String extra);
    }

    public ReviewFetcher(Context context, String sortOrder) {
        this.context = context;
        this.sortOrder = sortOrder;
    }

    public final void checkPostValid(String subjectId) {
        // Logged-out users get no request and no callback.
        if (FrodoAccountManager.getInstance().isLogin()) {
            HttpRequest.Builder builder = SubjectApi.canPostReview(subjectId);
            builder.listener = new Listener<PostReviewValid>() {
                        public void onSuccess(PostReviewValid postReviewValid) {
                            // Results that arrive after the Activity starts finishing, or while no
                            // listener is set, are dropped.
                            if (!((Activity) context).isFinishing() && listener != null) {
                                listener.onPostValidated(postReviewValid);
                            }
                        }
                    };
            builder.errorListener = new ErrorListener() {
                        public boolean onError(FrodoError frodoError) {
                            // Returns true for every error without reporting it to the listener.
                            return true;
                        }
                    };
            builder.submit();
        }
    }

    /**
     * Carries the request's start, orderKey and extra. start is only logged, while orderKey and
     * extra are handed back unchanged with the loaded list.
     */
    static class ReviewsListener implements Listener<ReviewList> {
        final ReviewFetcher fetcher;
        final int start;
        final String orderKey;
        final String extra;

        ReviewsListener(ReviewFetcher fetcher, int start, String orderKey, String extra) {
            this.fetcher = fetcher;
            this.start = start;
            this.orderKey = orderKey;
            this.extra = extra;
        }

        public void onSuccess(ReviewList reviewList) {
            if (!((Activity) this.fetcher.context).isFinishing()) {
                LogUtil.d("ReviewFetcher", "mStart=" + this.start + ", total=" + reviewList.total);
                if (this.fetcher.listener != null) {
                    this.fetcher.listener.onReviewsLoaded(reviewList, this.orderKey, this.extra);
                }
            }
        }
    }

    static class ReviewsErrorListener implements ErrorListener {
        final ReviewFetcher fetcher;

        ReviewsErrorListener(ReviewFetcher fetcher) {
            this.fetcher = fetcher;
        }

        public boolean onError(FrodoError frodoError) {
            if (((Activity) this.fetcher.context).isFinishing()) {
                return true;
            }
            // Returns true while the Activity is finishing or when no listener is set; otherwise
            // it returns the listener's onFetchError result.
            return this.fetcher.listener != null ? this.fetcher.listener.onFetchError(frodoError) : true;
        }
    }

    static class FeedAdErrorListener implements ErrorListener {
        final ReviewFetcher fetcher;

        FeedAdErrorListener(ReviewFetcher fetcher) {
            this.fetcher = fetcher;
        }

        public boolean onError(FrodoError frodoError) {
            // Clears the flag even when the Activity is finishing, unlike the success path.
            this.fetcher.loading = false;
            return true;
        }
    }

    static class FeedAdListener implements Listener<FeedAd> {
        final ReviewFetcher fetcher;

        FeedAdListener(ReviewFetcher fetcher) {
            this.fetcher = fetcher;
        }

        public void onSuccess(FeedAd feedAd) {
            if (!((Activity) this.fetcher.context).isFinishing()) {
                this.fetcher.loading = false;
                // With a null ad, an empty adId or no listener, neither the callback nor the bus
                // event happens. The event bundles the ad under the key feed_ad.
                if (feedAd != null && !TextUtils.isEmpty(feedAd.adId) && this.fetcher.listener != null) {
                    this.fetcher.listener.onAdLoaded(feedAd);
                    Bundle arg = new Bundle();
                    arg.putParcelable("feed_ad", feedAd);
                    BusProvider.getBus().post(new BusProvider.BusEvent(5172, arg));
                }
            }
        }
    }

    static class DislikeAdErrorListener implements ErrorListener {
        final ReviewFetcher fetcher;

        DislikeAdErrorListener(ReviewFetcher fetcher) {
            this.fetcher = fetcher;
        }

        public boolean onError(FrodoError frodoError) {
            // Returns true for any dislike error; nothing else happens.
            return true;
        }
    }
}
