package com.talderex.frodo.fangorns.topic;

import com.talderex.frodo.fangorns.topic.model.GalleryTopicItem;
import com.talderex.frodo.fangorns.topic.model.TopicNote;

import java.util.concurrent.Callable;

/**
 * Finds the first TopicNote row whose id equals val$id, ignoring case.
 */
class TopicsAdapter$4 implements Callable<Integer> {
    final TopicsAdapter this$0;
    final String val$id;

    TopicsAdapter$4(TopicsAdapter this$0, String str) {
        this.this$0 = this$0;
        this.val$id = str;
    }

    @Override
    public Integer call() throws Exception {
        int i = 0;
        // Every item must be a GalleryTopicItem. An empty list or no match returns null.
        while (i < this.this$0.getCount()) {
            GalleryTopicItem item = this.this$0.getItem(i);
            if ((item.target instanceof TopicNote) && this.val$id.equalsIgnoreCase(((TopicNote) item.target).id)) {
                return Integer.valueOf(i);
            }
            i++;
        }
        return null;
    }
}
