package com.talderex.frodo.subject.model;

import com.talderex.frodo.search.model.SearchExtra;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of subjects, with start, count and total as the paging values.
 */
public class SubjectList<T> {
    public List<T> subjects = new ArrayList<>();
    public int start;
    public int count;
    public int total;
    public SearchExtra extra;
}
