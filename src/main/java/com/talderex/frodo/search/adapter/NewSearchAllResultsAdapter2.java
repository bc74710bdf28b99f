/*
 * Adapts a list of SearchResult items to recycler rows. Each row's view type comes from
 * SearchResult.getViewType, and holders are built by ViewHolderHelper through the overridable
 * createItemHolder. Binding hands the result's inner target to the holder, after copying the outer
 * result's type and position fields onto it.
 */
package com.talderex.frodo.search.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.search.holder.SearchResultBaseHolder;
import com.talderex.frodo.search.holder.ViewHolderHelper;
import com.talderex.frodo.search.model.SearchResult;
import com.talderex.frodo.structure.recycler.AdvancedRecyclerArrayAdapter;

public class NewSearchAllResultsAdapter2 extends AdvancedRecyclerArrayAdapter {

    private Context context;

    public NewSearchAllResultsAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The cast requires every list item to be a SearchResult; any other type throws
        // ClassCastException here.
        SearchResult result = (SearchResult) getItem(position);
        return SearchResult.getViewType(result);
    }

    /**
     * Subclasses override this to choose the holder for a view type, because onCreateViewHolder
     * delegates here.
     */
    public SearchResultBaseHolder createItemHolder(ViewGroup parent, int viewType) {
        return ViewHolderHelper.createHolder(parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchResultBaseHolder resultHolder = (SearchResultBaseHolder) holder;
        SearchResult result = (SearchResult) getItem(position);
        // A null result or target skips binding, so a recycled holder keeps whatever it showed
        // before. Otherwise the fields are copied because the holder only receives target, which
        // mutates that shared model object.
        if (result != null && result.target != null) {
            result.target.typeName = result.typeName;
            result.target.moduleType = result.moduleType;
            result.target.subPosition = result.subPosition;
            result.target.targetType = result.targetType;
            resultHolder.bindItem(result.target, position);
        }
    }

}
