/*
 * Success listener for a request about one TopicReview. It shows the delete-success text in a
 * window toast using the adapter's context, and then hands the review to
 * TopicsAdapter.access$3900.
 */
package com.talderex.frodo.fangorns.topic;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.fangorns.topic.model.TopicReview;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.Res;

class TopicsAdapter$13 implements Listener<Object> {
    final TopicsAdapter adapter;
    final TopicReview review;

    TopicsAdapter$13(TopicsAdapter adapter, TopicReview review) {
        this.adapter = adapter;
        this.review = review;
    }

    @Override
    public void onSuccess(Object o) {
        Toaster.showTextInWindow(this.adapter.getContext(), Res.getStringById(R.string.toaster_delete_success), null, null);
        TopicsAdapter.access$3900(this.adapter, this.review);
    }
}
