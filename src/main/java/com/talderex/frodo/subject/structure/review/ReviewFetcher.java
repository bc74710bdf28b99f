package com.talderex.frodo.subject.structure.review;

import android.app.Activity;
import android.content.Context;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.ad.FeedAd;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.ReviewList;
import com.talderex.frodo.subject.model.subject.PostReviewValid;

/**
 * Delivers results to listener. The loading flag is cleared by the ad callbacks.
 */
public class ReviewFetcher {
    ReviewFetchListener listener;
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
        // Logged-out users send no request, so onPostValidated is never called for them.
        if (FrodoAccountManager.getInstance().isLogin()) {
            HttpRequest.Builder builder = SubjectApi.canPostReview(subjectId);
            builder.listener = new Listener<PostReviewValid>() {
                        public void onSuccess(PostReviewValid postReviewValid) {
                            // context must be an Activity or this cast throws. The result is
                            // dropped if the Activity is finishing or no listener is set.
                            if (!((Activity) context).isFinishing() && listener != null) {
                                listener.onPostValidated(postReviewValid);
                            }
                        }
                    };
            // Errors are swallowed by returning true, and the listener is not told.
            builder.errorListener = new ErrorListener() {
                        public boolean onError(FrodoError frodoError) {
                            return true;
                        }
                    };
            builder.submit();
        }
    }
}
