/*
 * Click listener for a status row whose onClick performs no action, so a click on its view changes
 * nothing.
 */
package com.talderex.frodo.status.adapter;

import android.view.View;

class StatusFeedAdapter$StatusHolder$EmptyClickListener implements View.OnClickListener {
    StatusFeedAdapter$StatusHolder$EmptyClickListener(StatusFeedAdapter.StatusHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
    }

    final StatusFeedAdapter.StatusHolder holder;
}
