/*
 * Gson result of a topic visit: a success flag plus the unvisited count as a string.
 */
package com.talderex.frodo.subject.model;

import com.google.gson.annotations.SerializedName;

public class ForumTopicVisitResult {
    public boolean success;
    @SerializedName("unvisited_count")
    public String unvisitedCount;
}
