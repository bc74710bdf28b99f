package com.talderex.frodo.fangorns.topic;

import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.topic.model.TopicStatus;

class TopicsAdapter$ImageViewHolder$5 implements View.OnClickListener {
    final TopicsAdapter.ImageViewHolder this$1;
    final TopicStatus val$status;

    TopicsAdapter$ImageViewHolder$5(TopicsAdapter.ImageViewHolder this$1, TopicStatus topicStatus) {
        this.this$1 = this$1;
        this.val$status = topicStatus;
    }

    @Override
    public void onClick(View v) {
        // Opens the status author's profile uri. The author must be non-null.
        Utils.openUriWithFallback(this.this$1.adapter.getContext(), this.val$status.status.author.uri);
    }
}
