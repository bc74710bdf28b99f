/*
 * Connects a SearchHotItemsAdapter.ItemViewHolder to its row layout. The constructor finds the
 * required title view in the source view, checked as a TextView, and stores it on the holder;
 * unbind drops the holder reference and clears that field.
 */
package com.talderex.frodo.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.search.R;

public class SearchHotItemsAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private SearchHotItemsAdapter.ItemViewHolder holder;

    public SearchHotItemsAdapter$ItemViewHolder_ViewBinding(SearchHotItemsAdapter.ItemViewHolder holder,View source) {
        this.holder = holder;

        holder.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchHotItemsAdapter.ItemViewHolder holder = this.holder;
        // Once unbind has run, the holder reference is null, so any later call throws here.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;

            holder.title = null;
        }
    }
}
