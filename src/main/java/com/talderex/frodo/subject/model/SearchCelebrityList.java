/*
 * One page of celebrities from a search, with start, count and total as the paging values, plus
 * the search's extra data.
 */
package com.talderex.frodo.subject.model;

import com.talderex.frodo.search.model.SearchExtra;
import com.talderex.frodo.subject.model.celebrity.Celebrity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of celebrities found by a search.
 */
public class SearchCelebrityList {
    public List<Celebrity> celebrities = new ArrayList<>();
    public int start;
    public int count;
    public int total;
    public SearchExtra extra;
}
