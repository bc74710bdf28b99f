/*
 * Callable that walks the adapter's rows from index 0 and returns the index of the first matching
 * TopicReview as an Integer, or null when no row matches.
 */
package com.talderex.frodo.fangorns.topic;

import com.talderex.frodo.fangorns.topic.model.GalleryTopicItem;
import com.talderex.frodo.fangorns.topic.model.TopicReview;

import java.util.concurrent.Callable;

/**
 * Finds the first TopicReview row whose id equals the given id, ignoring case.
 */
class TopicsAdapter$6 implements Callable<Integer> {
    final TopicsAdapter adapter;
    final String id;

    TopicsAdapter$6(TopicsAdapter adapter, String id) {
        this.adapter = adapter;
        this.id = id;
    }

    @Override
    public Integer call() throws Exception {
        int i = 0;
        // getCount is read on every pass, so the bound follows the adapter's size at the moment of
        // each check.
        while (i < this.adapter.getCount()) {
            GalleryTopicItem item = this.adapter.getItem(i);
            // The instanceof test runs before the cast, so rows of other kinds are skipped. A
            // review whose id is null never matches, because equalsIgnoreCase returns false for a
            // null argument.
            if ((item.target instanceof TopicReview) && this.id.equalsIgnoreCase(((TopicReview) item.target).id)) {
                return Integer.valueOf(i);
            }
            i++;
        }
        // No match is reported as null rather than -1, and callbacks such as TopicsAdapter$5 skip
        // a null result.
        return null;
    }
}
