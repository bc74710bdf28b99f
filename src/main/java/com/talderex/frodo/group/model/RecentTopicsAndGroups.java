/*
 * Holds one page of recent feed entries, each pairing a group with a topic, together with the
 * paging counters start, count and total.
 */
package com.talderex.frodo.group.model;

import java.util.ArrayList;

public class RecentTopicsAndGroups {

    public int start;
    public int count;
    public int total;
    public ArrayList<RecentTopicsAndGroupsItem> feeds = new ArrayList<>();

    @Override
    public String toString() {
        return "RecentTopicsAndGroups{" +
                "start=" + start +
                ", count=" + count +
                ", total=" + total +
                '}';
    }
}
