package com.talderex.frodo.baseproject.view.newrecylview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of HeaderFooterRecyclerAdapter rows. Header and footer rows use it as is; content holders
 * override bind to show their item.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(T item) {
    }
}
