package com.talderex.frodo.fangorns.topic;

import com.talderex.frodo.fangorns.topic.model.GalleryTopicItem;
import com.talderex.frodo.fangorns.topic.model.TopicStatus;

import java.util.concurrent.Callable;

/**
 * Finds the first TopicStatus row whose status id equals val$id, ignoring case, so "abc" matches
 * "ABC".
 */
class TopicsAdapter$2 implements Callable<Integer> {
    final TopicsAdapter this$0;
    final String val$id;

    TopicsAdapter$2(TopicsAdapter this$0, String str) {
        this.this$0 = this$0;
        this.val$id = str;
    }

    @Override
    public Integer call() throws Exception {
        int i = 0;
        // Every item must be a GalleryTopicItem. An empty list or no match returns null.
        while (i < this.this$0.getCount()) {
            GalleryTopicItem item = this.this$0.getItem(i);
            if ((item.target instanceof TopicStatus) && this.val$id.equalsIgnoreCase(((TopicStatus) item.target).status.id)) {
                return Integer.valueOf(i);
            }
            i++;
        }
        return null;
    }
}
