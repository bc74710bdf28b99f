/*
 * Click listener that opens the status uri in the item view's context. It then reports the click
 * through TopicsAdapter.access$3500 with the status id and the fixed type "status_video", whatever
 * the item's own type is.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.topic.model.TopicStatus;

class TopicsAdapter$VideoViewHolder$6 implements View.OnClickListener {
    final TopicsAdapter.VideoViewHolder holder;
    final TopicStatus status;

    TopicsAdapter$VideoViewHolder$6(TopicsAdapter.VideoViewHolder holder, TopicStatus status) {
        this.holder = holder;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        Utils.openUriWithFallback(this.holder.itemView.getContext(), this.status.status.uri);
        TopicsAdapter.access$3500(this.holder.adapter, this.status.status.id, "status_video");
    }
}
