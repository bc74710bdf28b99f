/*
 * Click handler on the toolbar title view, attached by updateToolbarTitle, that shows the topic
 * creation hint with the source "normal".
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;

class TopicsActivity$3 implements View.OnClickListener {
    final TopicsActivity activity;

    TopicsActivity$3(TopicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        TopicCreateHintFragment.showCreateHint(activity, "normal");
    }
}
