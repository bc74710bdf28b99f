package com.talderex.frodo.fangorns.topic;

import com.talderex.frodo.fangorns.topic.model.GalleryTopicItem;
import com.talderex.frodo.fangorns.topic.model.TopicStatus;

import java.util.concurrent.Callable;

/**
 * Finds the first TopicStatus row whose status id equals the given id, ignoring case, so "abc" matches
 * "ABC".
 */
class TopicsAdapter$2 implements Callable<Integer> {
    final TopicsAdapter adapter;
    final String id;

    TopicsAdapter$2(TopicsAdapter adapter, String id) {
        this.adapter = adapter;
        this.id = id;
    }

    @Override
    public Integer call() throws Exception {
        int i = 0;
        // Every item must be a GalleryTopicItem. An empty list or no match returns null.
        while (i < this.adapter.getCount()) {
            GalleryTopicItem item = this.adapter.getItem(i);
            if ((item.target instanceof TopicStatus) && this.id.equalsIgnoreCase(((TopicStatus) item.target).status.id)) {
                return Integer.valueOf(i);
            }
            i++;
        }
        return null;
    }
}
