/*
 * Lists search results with one extra suggestion row whenever the query is non-empty, placed first
 * or, with bottomSuggest, last. Row creation and binding are delegated to a SearchBottomPresenter.
 * The adapter itself only decides view types and maps adapter positions to item indexes.
 */
package com.talderex.frodo.baseproject.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;

import java.util.regex.Pattern;

public class SearchAdapter<T> extends RecyclerArrayAdapter<T, RecyclerView.ViewHolder> {

    private SearchBottomPresenter<T> presenter;
    private int highlightColor;

    /**
     * Package-visible state read on each bind. Since query also changes the row count, the adapter
     * must be notified after it changes.
     */
    Pattern pattern;
    String title;
    String hint;
    String query;
    boolean bottomSuggest;

    public SearchAdapter(Context context, SearchBottomPresenter<T> presenter) {
        super(context);
        this.highlightColor = context.getResources().getColor(R.color.douban_green);
        this.presenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return presenter.createSearchSuggestHolder(parent);
        } else {
            return presenter.createSearchItemHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            presenter.bindSearchSuggest(holder, query);
        } else {
            boolean noSuggest = TextUtils.isEmpty(query);

            // Items are offset by one only when the suggestion row sits at the top. With query
            // "abc", three items and bottomSuggest false, position 0 is the suggestion and
            // position 2 binds item 1. With bottomSuggest true, positions 0 to 2 bind items 0 to 2
            // and position 3 is the suggestion.
            presenter.bindSearchItem(holder, position, title, hint, pattern, highlightColor,
                    noSuggest ? getItem(position) :
                            bottomSuggest ? getItem(position) : getItem(position - 1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (bottomSuggest) {
            // getItemCount already includes the suggestion row, so count minus one is its last
            // position.
            if (TextUtils.isEmpty(query) || position != getItemCount() - 1) {
                return 1;
            } else {
                return 0;
            }
        }

        if (TextUtils.isEmpty(query) || position != 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // +1 for suggest view
        if (!TextUtils.isEmpty(query)) {
            return super.getItemCount() + 1;
        }

        return super.getItemCount();
    }
}
