package com.talderex.frodo.subject.fragment.legacy;

import android.net.Uri;
import android.util.Pair;
import android.view.View;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.subject.model.Review;

public class ReviewViewHolder$ReviewContentItem$2 implements View.OnClickListener {
    final ReviewViewHolder.ReviewContentItem val$item;
    final Review val$review;

    public ReviewViewHolder$ReviewContentItem$2(ReviewViewHolder.ReviewContentItem item, Review review) {
        val$item = item;
        val$review = review;
    }

    /**
     * Logs the click, then opens the review with an extra query flag.
     */
    @Override
    public void onClick(View v) {
        // Without a subject, only review_id is tracked, so the event carries one pair instead of
        // three.
        if (this.val$review.subject != null) {
            TrackUtils.trackEvent(this.val$item.itemView.getContext(), "click_review", new Pair<String, String>("item_type", this.val$review.subject.type), new Pair<String, String>("item_id", this.val$review.subject.id), new Pair<String, String>("review_id", this.val$review.id));
        } else {
            TrackUtils.trackEvent(this.val$item.itemView.getContext(), "click_review", new Pair<String, String>("review_id", this.val$review.id));
        }
        // Example: a review uri with no query gets "?show_header_subject_info=false" added. A uri
        // that already has a query gets "&show_header_subject_info=false" instead.
        Uri.Builder uriBuilder = Uri.parse(this.val$review.uri).buildUpon();
        uriBuilder.appendQueryParameter("show_header_subject_info", "false");
       Utils.openUri(uriBuilder.build().toString());
    }
}
