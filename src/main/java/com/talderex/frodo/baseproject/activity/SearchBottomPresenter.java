/*
 * Supplies the search adapter with view holders and binding for result rows and the suggestion
 * row. It also declares callbacks that fetch results for a query or for an empty search.
 */
package com.talderex.frodo.baseproject.activity;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.Listener;

import java.util.regex.Pattern;

public interface SearchBottomPresenter<T> {

    boolean shouldFetchEmpty();

    boolean showQueryType();

    String getSearchTitle();

    String getSearchHint();

    String getSearchEmpty();

    /**
     * position is the adapter position, one more than the item's index when the suggestion row is
     * on top; data is already the matching item.
     */
    void bindSearchItem(RecyclerView.ViewHolder holder, int position, String title, String hint, Pattern pattern, int highlightColor, T data);

    void bindSearchSuggest(RecyclerView.ViewHolder holder, String query);

    RecyclerView.ViewHolder createSearchItemHolder(ViewGroup parent);

    RecyclerView.ViewHolder createSearchSuggestHolder(ViewGroup parent);

    void doFetchQuery(String query, String type, int start, Listener listener,
                      ErrorListener errorListener);

    void doFetchEmpty(String type, int start, Listener listener,
                      ErrorListener errorListener);
}
