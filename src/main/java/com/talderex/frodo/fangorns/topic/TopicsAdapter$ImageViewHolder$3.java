package com.talderex.frodo.fangorns.topic;

import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.topic.model.TopicStatus;

class TopicsAdapter$ImageViewHolder$3 implements View.OnClickListener {
    final TopicsAdapter.ImageViewHolder this$1;
    final TopicStatus val$status;
    final String val$url;

    TopicsAdapter$ImageViewHolder$3(TopicsAdapter.ImageViewHolder this$1, String str, TopicStatus topicStatus) {
        this.this$1 = this$1;
        this.val$url = str;
        this.val$status = topicStatus;
    }

    @Override
    public void onClick(View v) {
        // Opens the link captured for this image, then reports the click with the status id and
        // type.
        Utils.openUriWithFallback(this.this$1.itemView.getContext(), this.val$url);
        TopicsAdapter.access$3500(this.this$1.adapter, this.val$status.status.id, this.val$status.type);
    }
}
