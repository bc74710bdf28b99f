package com.talderex.frodo.fangorns.topic;

import com.talderex.frodo.fangorns.topic.model.GalleryTopicItem;
import com.talderex.frodo.fangorns.topic.model.TopicReview;

import java.util.concurrent.Callable;

/**
 * Finds the first TopicReview row whose id equals val$id, ignoring case.
 */
class TopicsAdapter$6 implements Callable<Integer> {
    final TopicsAdapter this$0;
    final String val$id;

    TopicsAdapter$6(TopicsAdapter this$0, String str) {
        this.this$0 = this$0;
        this.val$id = str;
    }

    @Override
    public Integer call() throws Exception {
        int i = 0;
        // Every item must be a GalleryTopicItem. An empty list or no match returns null.
        while (i < this.this$0.getCount()) {
            GalleryTopicItem item = this.this$0.getItem(i);
            if ((item.target instanceof TopicReview) && this.val$id.equalsIgnoreCase(((TopicReview) item.target).id)) {
                return Integer.valueOf(i);
            }
            i++;
        }
        return null;
    }
}
