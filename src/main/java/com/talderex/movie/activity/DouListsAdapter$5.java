package com.talderex.movie.activity;

import android.view.View;

/**
 * Opens the row's overflow menu. If the holder has no popup menu, the click is ignored.
 */
class DouListsAdapter$5 implements View.OnClickListener {
    final DouListsAdapter this$0;
    final DouListsAdapter.BaseHolder val$holder;
    
    DouListsAdapter$5(final DouListsAdapter this$0, final DouListsAdapter.BaseHolder val$holder) {
        this.this$0 = this$0;
        this.val$holder = val$holder;
    }
    
    @Override
    public void onClick(final View view) {
        if (this.val$holder.popupMenu != null) {
            this.val$holder.popupMenu.show();
        }
    }
}
