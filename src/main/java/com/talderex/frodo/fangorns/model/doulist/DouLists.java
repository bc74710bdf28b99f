/*
 * One page of doulists from JSON, with start, count and total for paging; the list starts empty,
 * not null.
 */
package com.talderex.frodo.fangorns.model.doulist;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DouLists {

    @SerializedName("doulists")
    public List<DouList> douLists;

    public String uri;
    public int total;
    public int start;
    public int count;

    private DouLists() {
        douLists = new ArrayList<>();
    }
}
