/*
 * Click listener that shows the dialog held on a NoteHolder. The dialog is read at click time, and
 * the click does nothing when no dialog is set.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;

class TopicsAdapter$16 implements View.OnClickListener {
    final TopicsAdapter adapter;
    final TopicsAdapter.NoteHolder holder;

    TopicsAdapter$16(TopicsAdapter adapter, TopicsAdapter.NoteHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (this.holder.dialog != null) {
            this.holder.dialog.show();
        }
    }
}
