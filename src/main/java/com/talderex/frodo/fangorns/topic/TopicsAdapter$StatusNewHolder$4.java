/*
 * Click listener that opens the url of the status's card through Utils.openUri. Unlike the row
 * click, nothing is reported to the adapter.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;

import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.util.Utils;

class TopicsAdapter$StatusNewHolder$4 implements View.OnClickListener {
    final TopicsAdapter.StatusNewHolder holder;
    final Status baseStatus;

    TopicsAdapter$StatusNewHolder$4(TopicsAdapter.StatusNewHolder holder, Status baseStatus) {
        this.holder = holder;
        this.baseStatus = baseStatus;
    }

    @Override
    public void onClick(View view) {
        Utils.openUri(this.baseStatus.card.url);
    }
}
