package com.talderex.frodo.fangorns.topic;

import android.view.View;
import android.widget.TextView;

/**
 * Click listener that passes the content text, its TextView and the fixed count 4 to
 * TopicHeaderHolder.access$2400. The layout callback passes the measured line count to the same
 * helper instead.
 */
class TopicsAdapter$TopicHeaderHolder$8 implements View.OnClickListener {
    final TopicsAdapter.TopicHeaderHolder holder;
    final String content;
    final TextView contentView;

    TopicsAdapter$TopicHeaderHolder$8(TopicsAdapter.TopicHeaderHolder holder, String content, TextView contentView) {
        this.holder = holder;
        this.content = content;
        this.contentView = contentView;
    }

    @Override
    public void onClick(View v) {
        TopicsAdapter.TopicHeaderHolder.access$2400(this.holder, this.content, this.contentView, 4);
    }
}
