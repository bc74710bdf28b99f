/*
 * Holds one named module of search results parsed from JSON: mod and modName identify it, total,
 * start and count carry its paging numbers, and items holds its SearchResult rows. Snake-case JSON
 * keys reach the camelCase fields through SerializedName.
 */
package com.talderex.frodo.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResultModule {
    public String mod;
    @SerializedName(value = "mod_name")
    public String modName;
    @SerializedName(value = "target_name")
    public String targetName;
    @SerializedName(value = "target_uri")
    public String targetUri;

    public int total;

    public int start;
    public int count;

    public List<SearchResult> items;

    @Override
    public String toString() {
        return "SearchSubjectModule{" +
                "mod=" + mod +
                ", modName=" + modName +
                ", targetName=" + targetName +
                ", total=" + total +
                ", start=" + start +
                ", count=" + count +
                ", total=" + total +
                ", targetUri=" + targetUri +
                ", items=" + items +
                '}';
    }
}
