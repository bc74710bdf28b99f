package com.talderex.frodo.fangorns.topic;

import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.topic.model.TopicStatus;

class TopicsAdapter$VideoViewHolder$6 implements View.OnClickListener {
    final TopicsAdapter.VideoViewHolder this$1;
    final TopicStatus val$status;

    TopicsAdapter$VideoViewHolder$6(TopicsAdapter.VideoViewHolder this$1, TopicStatus topicStatus) {
        this.this$1 = this$1;
        this.val$status = topicStatus;
    }

    @Override
    public void onClick(View v) {
        // Opens the status page from the item view's context. The click is always reported as
        // "status_video", whatever the item's own type.
        Utils.openUriWithFallback(this.this$1.itemView.getContext(), this.val$status.status.uri);
        TopicsAdapter.access$3500(this.this$1.adapter, this.val$status.status.id, "status_video");
    }
}
