/*
 * Holds a RecyclerView and its layout manager, read once at construction, so a manager set on the
 * view later is not seen.
 */
package com.talderex.frodo.baseproject.view.newrecylview;

import androidx.recyclerview.widget.RecyclerView;

class RecyclerViewHelper {

    final RecyclerView recyclerView;
    final RecyclerView.LayoutManager layoutManager;

    public RecyclerViewHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.layoutManager = recyclerView.getLayoutManager();
    }
}
