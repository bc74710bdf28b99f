/*
 * Holds a user search response as Gson maps it: result items, the banned and is_suicide flags, and
 * a fuzzy string. count and start are package-private, and toString leaves out items, count and
 * start.
 */
package com.talderex.frodo.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchUserResults {
    public List<SearchResult> items = new ArrayList<>();
    public boolean banned;
    @SerializedName(value = "is_suicide")
    public boolean isSuicide;
    public String fuzzy;
    int count;
    int start;

    @Override
    public String toString() {
        return "SearchResults{" +
                "banned=" + banned +
                ", isSuicide=" + isSuicide +
                ", fuzzy='" + fuzzy + '\'' +
                '}';
    }

}
