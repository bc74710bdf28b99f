/*
 * Click listener that shows the dialog held on a StatusNewHolder. The dialog is read at click
 * time, and the click does nothing when no dialog is set.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;

class TopicsAdapter$StatusNewHolder$7 implements View.OnClickListener {
    final TopicsAdapter.StatusNewHolder holder;

    TopicsAdapter$StatusNewHolder$7(TopicsAdapter.StatusNewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (this.holder.dialog != null) {
            this.holder.dialog.show();
        }
    }
}
