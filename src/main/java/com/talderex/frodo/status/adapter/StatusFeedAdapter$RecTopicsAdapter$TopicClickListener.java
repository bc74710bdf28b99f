/*
 * Opens a recommended topic card's uri when it is tapped, then reports the click through the feed
 * adapter's static tracking helper.
 */
package com.talderex.frodo.status.adapter;

import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.status.model.StatusTopicCard;

class StatusFeedAdapter$RecTopicsAdapter$TopicClickListener implements View.OnClickListener {
    StatusFeedAdapter$RecTopicsAdapter$TopicClickListener(StatusFeedAdapter.RecTopicsAdapter topicsAdapter, StatusTopicCard card) {
        this.topicsAdapter = topicsAdapter;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        // The uri is opened first, so tracking runs after navigation has been started.
        Utils.openUri(card.uri);
        // Passes the outer feed adapter, reached through topicsAdapter, together with the fixed
        // source label "rec_aft_published".
        StatusFeedAdapter.trackRecTopicClick(topicsAdapter.adapter, card.uri, "rec_aft_published");
    }

    final StatusFeedAdapter.RecTopicsAdapter topicsAdapter;
    final StatusTopicCard card;
}
