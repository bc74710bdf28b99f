/*
 * One page of doulists found for a tag, with start, count and total as paging values.
 */
package com.talderex.frodo.subject.model;

import com.talderex.frodo.fangorns.model.doulist.DouList;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlists found for a tag.
 */
public class TagPlayListItem {
    public List<DouList> doulists = new ArrayList<>();
    public int start;
    public int count;
    public int total;
}
