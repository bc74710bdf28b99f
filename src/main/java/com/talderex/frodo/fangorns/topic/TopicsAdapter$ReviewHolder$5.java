/*
 * Click listener that shows the dialog held on the inner ReviewHolder. The dialog is read at click
 * time, and the click does nothing when that dialog is null.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;

class TopicsAdapter$ReviewHolder$5 implements View.OnClickListener {
    final TopicsAdapter.ReviewHolder outerHolder;
    final TopicsAdapter.ReviewHolder holder;

    TopicsAdapter$ReviewHolder$5(TopicsAdapter.ReviewHolder outerHolder, TopicsAdapter.ReviewHolder holder) {
        this.outerHolder = outerHolder;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (this.holder.dialog != null) {
            this.holder.dialog.show();
        }
    }
}
