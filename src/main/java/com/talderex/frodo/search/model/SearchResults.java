/*
 * Top-level search response: banned and isSuicide flags, a fuzzy string, four lists of
 * SearchResult rows and one reviews module. The lists start empty, so a response that omits a key
 * leaves an empty list, but an explicit JSON null still replaces it with null.
 */
package com.talderex.frodo.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchResults {

    public boolean banned;
    @SerializedName(value = "is_suicide")
    public boolean isSuicide;
    public String fuzzy;
    @SerializedName(value = "smart_box")
    public List<SearchResult> smartBox = new ArrayList<>();
    public List<SearchResult> promotion = new ArrayList<>();
    public List<SearchResult> subjects = new ArrayList<>();
    public List<SearchResult> contents = new ArrayList<>();
    public SearchResultModule reviews;

    @Override
    public String toString() {
        return "SearchResults{" +
                "banned=" + banned +
                ", isSuicide=" + isSuicide +
                ", fuzzy='" + fuzzy + '\'' +
                ", smartBox=" + smartBox +
                ", promotion=" + promotion +
                ", subjects=" + subjects +
                ", contents=" + contents +
                '}';
    }
}
