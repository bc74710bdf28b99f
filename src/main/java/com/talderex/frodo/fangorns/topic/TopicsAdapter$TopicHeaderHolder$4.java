package com.talderex.frodo.fangorns.topic;

import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;

class TopicsAdapter$TopicHeaderHolder$4 implements View.OnClickListener {
    final TopicsAdapter.TopicHeaderHolder this$1;
    final GalleryTopic val$topic;

    TopicsAdapter$TopicHeaderHolder$4(TopicsAdapter.TopicHeaderHolder this$1, GalleryTopic galleryTopic) {
        this.this$1 = this$1;
        this.val$topic = galleryTopic;
    }

    @Override
    public void onClick(View v) {
        // Opens the topic creator's uri. The creator must be non-null.
        Utils.openUriWithFallback(this.this$1.adapter.getContext(), this.val$topic.creator.uri);
    }
}
