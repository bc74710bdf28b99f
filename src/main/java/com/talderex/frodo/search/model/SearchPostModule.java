/*
 * Page of search results filled by Gson, giving the total, start and count along with a target uri
 * and the items on this page.
 */
package com.talderex.frodo.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchPostModule {

	public int total;
	public int start;
	public int count;
	@SerializedName("target_uri")
	public String targetUri;
	public List<SearchResult> items;

	@Override
    public String toString() {
        return "SearchGroupModule{" +
                ", total=" + total +
                ", start=" + start +
                ", count=" + count +
                ", items=" + items +
                '}';
    }
}
