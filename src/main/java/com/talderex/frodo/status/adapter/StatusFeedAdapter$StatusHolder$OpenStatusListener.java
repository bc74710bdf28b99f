/*
 * Opens a status detail page from a feed row, sending logged-out users to login instead, and
 * reports the open to the adapter.
 */
package com.talderex.frodo.status.adapter;

import android.app.Activity;
import android.view.View;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.status.activity.StatusDetailActivity;
import com.talderex.frodo.status.model.feed.StatusFeedItem;

class StatusFeedAdapter$StatusHolder$OpenStatusListener implements View.OnClickListener {
    StatusFeedAdapter$StatusHolder$OpenStatusListener(StatusFeedAdapter.StatusHolder holder, StatusFeedItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Logged-out users get the login flow with the "feed" source, and no detail page or
        // tracking follows.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(holder.adapter.context, "feed");
            return;
        }

        // Launches with the holder's status, not item.status.
        StatusDetailActivity.launch((Activity) holder.adapter.context,
                holder.status, false);
        StatusFeedAdapter.onStatusOpened(holder.adapter);
        // Calling equalsIgnoreCase on the literal gives false for a null type, so no null check is
        // needed.
        if ("missed_status".equalsIgnoreCase(item.type)) {
            StatusFeedAdapter.onMissedStatusOpened(holder.adapter);
        }
    }

    final StatusFeedAdapter.StatusHolder holder;
    final StatusFeedItem item;
}
