package com.talderex.frodo.fangorns.topic;

import android.view.View;

import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.util.Utils;

class TopicsAdapter$StatusNewHolder$4 implements View.OnClickListener {
    final TopicsAdapter.StatusNewHolder this$1;
    final Status val$baseStatus;

    TopicsAdapter$StatusNewHolder$4(TopicsAdapter.StatusNewHolder this$1, Status status) {
        this.this$1 = this$1;
        this.val$baseStatus = status;
    }

    @Override
    public void onClick(View view) {
        // Opens the link card's url, so card must be non-null whenever this listener is attached.
        Utils.openUri(this.val$baseStatus.card.url);
    }
}
