package com.talderex.frodo.fangorns.topic;

import android.view.View;

class TopicsAdapter$16 implements View.OnClickListener {
    final TopicsAdapter this$0;
    final TopicsAdapter.NoteHolder val$holder;

    TopicsAdapter$16(TopicsAdapter this$0, TopicsAdapter.NoteHolder noteHolder) {
        this.this$0 = this$0;
        this.val$holder = noteHolder;
    }

    @Override
    public void onClick(View v) {
        // The dialog may not be created yet, and then the tap does nothing.
        if (this.val$holder.dialog != null) {
            this.val$holder.dialog.show();
        }
    }
}
