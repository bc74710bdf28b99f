/*
 * RecyclerView holder base with an empty bind hook that subclasses override to fill a row from its
 * item.
 */
package com.talderex.frodo.status.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(T item, int position) {
    }
}
