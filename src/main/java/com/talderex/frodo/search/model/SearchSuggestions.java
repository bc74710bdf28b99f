/*
 * Suggestion response: banned and isSuicide flags, a fuzzy string, two word lists and a list of
 * SearchResult cards; the three lists start empty, so an omitted key leaves an empty list rather
 * than null.
 */
package com.talderex.frodo.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestions {
    public boolean banned;
    @SerializedName(value = "is_suicide")
    public boolean isSuicide;
    public String fuzzy;
    public List<String> localWords = new ArrayList<>();
    public List<String> words = new ArrayList<>();
    public List<SearchResult> cards = new ArrayList<>();

    @Override
    public String toString() {
        return "SearchSuggestions{" +
                "banned=" + banned +
                ", isSuicide=" + isSuicide +
                ", fuzzy='" + fuzzy + '\'' +
                ", localWords=" + localWords +
                ", words=" + words +
                ", cards=" + cards +
                '}';
    }
}
