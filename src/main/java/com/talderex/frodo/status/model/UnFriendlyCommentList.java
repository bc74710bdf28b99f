/*
 * Generic page of Comment subtypes that carries start, count and total next to the list, and whose
 * toString prints all four fields.
 */
package com.talderex.frodo.status.model;

import com.talderex.frodo.fangorns.model.Comment;

import java.util.ArrayList;
import java.util.List;

public class UnFriendlyCommentList<T extends Comment> {
    public int start;
    public int count;
    public int total;
    /**
     * The list defaults to an empty list rather than null.
     */
    public List<T> comments = new ArrayList<>();

    @Override
    public String toString() {
        return "UnFriendlyCommentList{" +
                "start=" + start +
                ", count=" + count +
                ", total=" + total +
                ", comments=" + comments +
                '}';
    }
}
