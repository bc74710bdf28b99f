/*
 * Opens a gallery topic's uri when its label is clicked.
 */
package com.talderex.frodo.status.adapter;

import android.view.View;

import com.talderex.frodo.baseproject.status.StatusGalleryTopic;
import com.talderex.frodo.baseproject.util.Utils;

class StatusFeedAdapter$StatusHolder$TopicClickListener implements View.OnClickListener {
    StatusFeedAdapter$StatusHolder$TopicClickListener(StatusFeedAdapter.StatusHolder holder, StatusGalleryTopic topic) {
        this.holder = holder;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        // Unlike the recommended-topic click, no tracking call follows; topic must be non-null.
        Utils.openUri(topic.uri);
    }

    final StatusFeedAdapter.StatusHolder holder;
    final StatusGalleryTopic topic;
}
