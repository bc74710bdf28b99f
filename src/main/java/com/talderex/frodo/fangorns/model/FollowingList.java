/*
 * Gson target holding the paging integers start, count and total, a list of users, and a
 * preformatted followers count string from display_followers_count.
 */
package com.talderex.frodo.fangorns.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FollowingList {
    public int start;
    public int count;
    public int total;
    /**
     * Starts empty, so when Gson uses the implicit no-arg constructor and the JSON omits users,
     * the list is still non-null.
     */
    public List<User> users = new ArrayList<>();

    @SerializedName(value = "display_followers_count")
    public String countFollowersStr;

    @Override
    public String toString() {
        return "FollowingList{" +
                "start=" + start +
                ", count=" + count +
                ", total=" + total +
                ", users=" + users +
                ", countFollowersStr=" + countFollowersStr +
                '}';
    }
}
