/*
 * Holds one page of interests together with its start, count and total paging numbers. It is a
 * plain Gson holder with no Parcel support.
 */
package com.talderex.frodo.subject.model;

import java.util.ArrayList;
import java.util.List;

public class InterestList {

    public List<Interest> interests = new ArrayList<>();
    public int start;
    public int count;
    public int total;

    @Override
    public String toString() {
        return "InterestList{" +
                "start=" + start +
                ", count=" + count +
                ", total=" + total +
                ", interests=" + interests +
                '}';
    }
}
