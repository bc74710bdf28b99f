package com.talderex.frodo.subject.fragment.legacy;

import android.view.View;

import com.talderex.frodo.fangorns.topic.TopicsActivity;
import com.talderex.frodo.subject.model.Review;

public class ReviewViewHolder$ReviewContentItem$1 implements View.OnClickListener {
    final ReviewViewHolder.ReviewContentItem val$item;
    final Review val$review;

    public ReviewViewHolder$ReviewContentItem$1(ReviewViewHolder.ReviewContentItem item, Review review) {
        val$item = item;
        val$review = review;
    }

    /**
     * Opens the review's topic. review.topic must be non-null here, or this throws a
     * NullPointerException.
     */
    @Override
    public void onClick(View v) {
        TopicsActivity.startTopic(this.val$item.itemView.getContext(), this.val$review.topic.uri);
    }
}
