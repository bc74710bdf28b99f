package com.talderex.frodo.fangorns.topic;

import android.view.View;
import android.widget.TextView;

class TopicsAdapter$TopicHeaderHolder$8 implements View.OnClickListener {
    final TopicsAdapter.TopicHeaderHolder this$1;
    final String val$content;
    final TextView val$contentView;

    TopicsAdapter$TopicHeaderHolder$8(TopicsAdapter.TopicHeaderHolder this$1, String str, TextView textView) {
        this.this$1 = this$1;
        this.val$content = str;
        this.val$contentView = textView;
    }

    @Override
    public void onClick(View v) {
        // Passes the content with a line count of 4, the same threshold the layout check uses.
        TopicsAdapter.TopicHeaderHolder.access$2400(this.this$1, this.val$content, this.val$contentView, 4);
    }
}
