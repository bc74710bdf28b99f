/*
 * Declares what StickyTitleRecyclerView asks of its adapter: whether a position is a title item,
 * the title text for a position, and a group key used to skip redundant title updates.
 */
package com.talderex.frodo.subject.view.celebrity;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;

public abstract class StickyTitleAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerArrayAdapter<T, VH> {

    public StickyTitleAdapter(Context context) {
        super(context);
    }
    public abstract boolean isTitlePosition(int position);

    public abstract String getTitle(int position);

    public abstract String getGroupKey(int position);


}
