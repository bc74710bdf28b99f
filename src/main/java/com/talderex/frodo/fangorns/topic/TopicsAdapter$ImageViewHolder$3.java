/*
 * Click listener that opens the stored url with Utils.openUriWithFallback in the item view's
 * context, and then reports the click through TopicsAdapter.access$3500 with the status id and
 * type.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.topic.model.TopicStatus;

class TopicsAdapter$ImageViewHolder$3 implements View.OnClickListener {
    final TopicsAdapter.ImageViewHolder holder;
    final TopicStatus status;
    final String url;

    TopicsAdapter$ImageViewHolder$3(TopicsAdapter.ImageViewHolder holder, String url, TopicStatus status) {
        this.holder = holder;
        this.url = url;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        Utils.openUriWithFallback(this.holder.itemView.getContext(), this.url);
        TopicsAdapter.access$3500(this.holder.adapter, this.status.status.id, this.status.type);
    }
}
