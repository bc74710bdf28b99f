/*
 * Connects a SearchTrendTopicsAdapter.ItemViewHolder to its row layout. The constructor finds the
 * cover, title and subtitle views in the source view, checks each against its expected view type,
 * and stores them on the holder; unbind drops the holder reference and clears the three fields.
 */
package com.talderex.frodo.search.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.colortextview.InfoTextView;
import com.talderex.frodo.baseproject.view.colortextview.TitleTextView;
import com.talderex.frodo.search.R;

public class SearchTrendTopicsAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private SearchTrendTopicsAdapter.ItemViewHolder holder;

    public SearchTrendTopicsAdapter$ItemViewHolder_ViewBinding(SearchTrendTopicsAdapter.ItemViewHolder holder,View source) {
        this.holder = holder;

        holder.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
        holder.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleTextView.class);
        holder.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", InfoTextView.class);
    }

    @Override
    public void unbind() {
        SearchTrendTopicsAdapter.ItemViewHolder holder = this.holder;
        // Once unbind has run, the holder reference is null, so a second call throws instead of
        // clearing the fields twice.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;

            holder.cover = null;
            holder.title = null;
            holder.subtitle = null;
        }
    }
}
