/*
 * One page of comments as read from JSON, with start, count and total paging numbers. comments and
 * popular_comments start as empty lists, so a response lacking those keys leaves empty lists
 * rather than null. The type bound lets the lists hold any Comment subclass. The class is not
 * Parcelable.
 */
package com.talderex.frodo.fangorns.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommentList<T extends Comment> {

    public int start = 0;

    public int count = 0;

    public int total = 0;

    public List<T> comments = new ArrayList<T>();

    @SerializedName(value = "popular_comments")
    public List<T> popularComments = new ArrayList<T>();

    /**
     * Maps hidden_nonfriend_comments.
     */
    @SerializedName(value = "hidden_nonfriend_comments")
    public boolean hindStrange;

    @SerializedName(value = "has_unfriendly_comments")
    public boolean hasUnfriendlyComments;

    public int num;

    /**
     * The text omits hindStrange and num.
     */
    @Override
    public String toString() {
        return "CommentList{" +
                "start=" + start +
                ", count=" + count +
                ", total=" + total +
                ", comments=" + comments +
                ", popularComments=" + popularComments +
                ", hasUnfriendlyComments='" + hasUnfriendlyComments + '\'' +
                '}';
    }

}
