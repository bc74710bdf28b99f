package com.talderex.frodo.fangorns.topic;

import android.view.View;

class TopicsAdapter$StatusNewHolder$7 implements View.OnClickListener {
    final TopicsAdapter.StatusNewHolder this$1;

    TopicsAdapter$StatusNewHolder$7(TopicsAdapter.StatusNewHolder this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onClick(View v) {
        // The dialog may not be created yet, and then the tap does nothing.
        if (this.this$1.dialog != null) {
            this.this$1.dialog.show();
        }
    }
}
