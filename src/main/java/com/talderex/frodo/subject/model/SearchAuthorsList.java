package com.talderex.frodo.subject.model;

import com.talderex.frodo.search.model.SearchExtra;
import com.talderex.frodo.subject.model.author.Author;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of authors found by a search.
 */
public class SearchAuthorsList {
    public List<Author> subjects = new ArrayList<>();
    public int start;
    public int count;
    public int total;
    public SearchExtra extra;
}
