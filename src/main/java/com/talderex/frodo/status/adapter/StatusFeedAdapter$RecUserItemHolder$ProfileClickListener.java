/*
 * Opens the profile page of a recommended user when the row is tapped.
 */
package com.talderex.frodo.status.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.talderex.frodo.status.model.StatusRecUsersItem;
import com.talderex.frodo.uri.UriDispatcher;

class StatusFeedAdapter$RecUserItemHolder$ProfileClickListener implements View.OnClickListener {
    StatusFeedAdapter$RecUserItemHolder$ProfileClickListener(StatusFeedAdapter.RecUserItemHolder holder, StatusRecUsersItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Skipped when the item has no user or the user's uri is null or empty; TextUtils.isEmpty
        // covers both cases.
        if (item.user != null && !TextUtils.isEmpty(item.user.uri)) {
            // The adapter context must be an Activity, or the cast throws ClassCastException.
            UriDispatcher.open((Activity) holder.adapter.context, item.user.uri);
        }
    }

    final StatusFeedAdapter.RecUserItemHolder holder;
    final StatusRecUsersItem item;
}
