/*
 * Listener for the topic request sent by fetchTopic. It either leaves for the topic's venue page
 * or binds the topic and refreshes the toolbar title.
 */
package com.talderex.frodo.fangorns.topic;

import android.text.TextUtils;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;
import com.talderex.frodo.network.Listener;

class TopicsActivity$2 implements Listener<GalleryTopic> {
    final TopicsActivity activity;

    TopicsActivity$2(TopicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(GalleryTopic topic) {

        // A null response leaves the page as it is; no tabs or header content get bound.
        if (topic == null) {
            return;
        }
        // A topic with a venue uri is shown on that page instead, so this activity opens it and
        // closes itself.
        if (!TextUtils.isEmpty(topic.venueUri)) {
            Utils.openUriWithFallback(activity, topic.venueUri);
            activity.finish();
            return;
        }
        // Binding touches many views, so it is skipped once the activity is finishing.
        if (!activity.isFinishing()) {
            TopicsActivity.bindTopic(activity, topic);
            TopicsActivity.updateToolbarTitle(activity);
        }
    }
}
