/*
 * Holds a hashtag's status feed: the main items, a count, and separate top and hot item lists
 * mapped from top_items and hot_items.
 */
package com.talderex.frodo.status.model;

import com.talderex.frodo.status.model.feed.BaseStatusFeedItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HashTagStatus {
    public List<BaseStatusFeedItem> items;
    public int count;
    @SerializedName("top_items")
    public List<BaseStatusFeedItem> topItems;
    @SerializedName("hot_items")
    public List<BaseStatusFeedItem> hotItems;

    /**
     * Starts all three lists empty, so a list the JSON omits stays empty instead of null.
     */
    public HashTagStatus() {
        this.items = new ArrayList<>();
        this.topItems = new ArrayList<>();
        this.hotItems = new ArrayList<>();
    }
}
