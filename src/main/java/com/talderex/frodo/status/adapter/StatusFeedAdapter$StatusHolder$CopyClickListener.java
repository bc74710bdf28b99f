/*
 * Copy action for a status row. It asks the adapter's common view to copy the status uri, but only
 * for accounts allowed to post content.
 */
package com.talderex.frodo.status.adapter;

import android.view.View;

import com.talderex.frodo.baseproject.account.PostContentHelper;

class StatusFeedAdapter$StatusHolder$CopyClickListener implements View.OnClickListener {
    StatusFeedAdapter$StatusHolder$CopyClickListener(StatusFeedAdapter.StatusHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // if not allow post content
        if (!PostContentHelper.canPostContent(holder.adapter.context)) {
            // A blocked account gets no copy.
            return;
        }

        holder.adapter.commonView.copyStatusUri(holder.status);
    }

    final StatusFeedAdapter.StatusHolder holder;
}
