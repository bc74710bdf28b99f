package com.talderex.frodo.subject.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of reviews, with start, count and total as the paging values.
 */
public class ReviewList {
    public List<Review> reviews = new ArrayList<>();
    public int start;
    public int count;
    public int total;

    @Override
    public String toString() {
        return "ReviewList{start=" + start + ", count=" + count + ", total=" + total + ", reviews=" + reviews + '}';
    }
}
