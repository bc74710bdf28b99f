/*
 * Holds one page of group topics, plus pinned topics and paging counters, as mapped by Gson from
 * JSON.
 */
package com.talderex.frodo.group.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupTopics {

    public int start;

    public int count;

    public int total;

    @SerializedName("hot_total")
    public int hotTotal;

    @SerializedName("topics")
    public ArrayList<GroupTopic> groupTopics = new ArrayList<>();

    /**
     * Unlike topics, this list has no initializer, so it stays null when the JSON omits
     * sticky_topics.
     */
    @SerializedName("sticky_topics")
    public ArrayList<GroupTopic> stickyTopics;

    @Override
    public String toString() {
        return "GroupTopics{" +
            "start=" + start +
            ", count=" + count +
            ", total=" + total +
            ", hotTotal=" + hotTotal +
            '}';
    }

    /**
     * Loading is complete when this page reaches the total. For example, start 20, count 20 and
     * total 35 gives 40 >= 35, which is true. Start 0 with the same count and total gives 20,
     * which is false.
     */
    public boolean loadComplete() {
        return start + count >= total;
    }
}
