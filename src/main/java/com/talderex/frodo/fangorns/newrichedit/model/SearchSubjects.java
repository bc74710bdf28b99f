package com.talderex.frodo.fangorns.newrichedit.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the editor's subject search; fuzzy is the corrected query the server suggests.
 */
public class SearchSubjects {
    public int start;
    public int count;
    public int total;
    public String fuzzy;
    public List<SearchSubject> items = new ArrayList<>();
}
