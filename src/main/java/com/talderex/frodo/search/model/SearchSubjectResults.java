/*
 * Subject-search response where subjects come grouped into SearchResultModule entries, each with
 * its own items, next to a flat smart_box list; both lists start empty and banned defaults to
 * false.
 */
package com.talderex.frodo.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchSubjectResults {
    public boolean banned;
    @SerializedName(value = "smart_box")
    public List<SearchResult> smartBox = new ArrayList<>();
    public List<SearchResultModule> subjects = new ArrayList<>();

    @Override
    public String toString() {
        return "SearchSubjectResults{" +
                "banned=" + banned +
                ", smartBox=" + smartBox +
                ", subjects=" + subjects +
                '}';
    }
}
