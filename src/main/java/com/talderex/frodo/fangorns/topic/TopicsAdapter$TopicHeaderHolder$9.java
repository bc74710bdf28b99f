package com.talderex.frodo.fangorns.topic;

import android.content.Context;
import android.content.DialogInterface;

import com.talderex.frodo.fangorns.topic.model.GalleryTopic;

class TopicsAdapter$TopicHeaderHolder$9 implements DialogInterface.OnClickListener {
    final TopicsAdapter.TopicHeaderHolder this$1;
    final Context val$context;
    final GalleryTopic val$topic;

    TopicsAdapter$TopicHeaderHolder$9(TopicsAdapter.TopicHeaderHolder this$1, Context context, GalleryTopic galleryTopic) {
        this.this$1 = this$1;
        this.val$context = context;
        this.val$topic = galleryTopic;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Confirmed in the dialog: calls toggleFollow with the captured context and topic and
        // false. The button index is ignored.
        this.this$1.toggleFollow(this.val$context, this.val$topic, false);
    }
}
