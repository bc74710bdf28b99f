/*
 * Click listener that opens the topic creator's uri through Utils.openUriWithFallback with the
 * adapter's context. topic.creator is read without a null check, so it must be set.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;

class TopicsAdapter$TopicHeaderHolder$4 implements View.OnClickListener {
    final TopicsAdapter.TopicHeaderHolder holder;
    final GalleryTopic topic;

    TopicsAdapter$TopicHeaderHolder$4(TopicsAdapter.TopicHeaderHolder holder, GalleryTopic topic) {
        this.holder = holder;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        Utils.openUriWithFallback(this.holder.adapter.getContext(), this.topic.creator.uri);
    }
}
