/*
 * Handles feed ad callbacks for a review list fragment. A reset asks the fragment to replay
 * visible video. Non-complaint feedback removes the ad through the fragment, sends a dislike
 * request and posts a feed ad event. Complaints are passed to the superclass unchanged.
 */
package com.talderex.frodo.subject.structure.review;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talderex.frodo.baseproject.ad.FeedAd;
import com.talderex.frodo.baseproject.ad.FeedAdCallbackImp;
import com.talderex.frodo.baseproject.ad.FeedAdUtils;
import com.talderex.frodo.baseproject.videoplayer.FeedVideoViewManager;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.utils.AppContext;

public class ReviewAdCallback extends FeedAdCallbackImp {
	ReviewTabFragment fragment;

    public ReviewAdCallback(ReviewTabFragment fragment, FeedVideoViewManager videoViewManager) {
        super(5, videoViewManager);
		this.fragment = fragment;
    }

	@Override
	public final void onAdReset() {
		fragment.playVideoIfVisible(true);
	}

	@Override
	public final void reportFeedback(Context context, View view, View targetView, FeedAd ad, String reason) {
		// Only the exact reason "complaint" takes the superclass path; a null reason falls through
		// to the dislike path below.
		if (TextUtils.equals(reason, "complaint")) {
			super.reportFeedback(context, view, targetView, ad, reason);
			return;
		}
		ReviewTabFragment fragment = this.fragment;
		if (ad == null) {
			return;
		}
		// The request and the event are both skipped when dropAdIfEmpty returns false.
		if (!fragment.dropAdIfEmpty()) {
			return;
		}
		ReviewFetcher fetcher = fragment.fetcher;
		String adId = ad.adId;
		String adcId = ad.adType;
		String creativeId = ad.creativeId;
		// A null adId skips the server request, but the feed ad event below is still posted.
		if (adId != null) {
			HttpRequest.Builder builder = SubjectApi.dislikeAd(adId, adcId, creativeId, reason);
			// Request errors go to a listener that returns true and does nothing else.
			builder.errorListener = new ReviewFetcher.DislikeAdErrorListener(fetcher);
			builder.tag = AppContext.getApplication();
			builder.submit();
		}
		FeedAdUtils.postFeedAdEvent(ad);
	}
}
