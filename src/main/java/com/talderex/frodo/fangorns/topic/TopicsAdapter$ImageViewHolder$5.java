/*
 * Click listener on an author element of an image item that opens the author's uri with a
 * fallback.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.topic.model.TopicStatus;

class TopicsAdapter$ImageViewHolder$5 implements View.OnClickListener {
    final TopicsAdapter.ImageViewHolder holder;
    final TopicStatus status;

    TopicsAdapter$ImageViewHolder$5(TopicsAdapter.ImageViewHolder holder, TopicStatus status) {
        this.holder = holder;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        // Opens the profile uri of the status author with the adapter's context, and nothing is
        // reported to the adapter.
        Utils.openUriWithFallback(this.holder.adapter.getContext(), this.status.status.author.uri);
    }
}
