package com.talderex.frodo.fangorns.topic;

import android.view.View;

class TopicsAdapter$ReviewHolder$5 implements View.OnClickListener {
    final TopicsAdapter.ReviewHolder this$1;
    final TopicsAdapter.ReviewHolder val$holder;

    TopicsAdapter$ReviewHolder$5(TopicsAdapter.ReviewHolder this$1, TopicsAdapter.ReviewHolder reviewHolder) {
        this.this$1 = this$1;
        this.val$holder = reviewHolder;
    }

    @Override
    public void onClick(View v) {
        // The dialog may not be created yet, and then the tap does nothing.
        if (this.val$holder.dialog != null) {
            this.val$holder.dialog.show();
        }
    }
}
