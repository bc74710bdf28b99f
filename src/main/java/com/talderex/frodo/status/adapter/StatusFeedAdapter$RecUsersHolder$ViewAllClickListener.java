/*
 * Click handler that hides the recommended-users block and asks the server to disable recommended
 * users.
 */
package com.talderex.frodo.status.adapter;

import android.view.View;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.status.StatusApi;
import com.talderex.frodo.status.model.feed.BaseStatusFeedItem;

class StatusFeedAdapter$RecUsersHolder$ViewAllClickListener implements View.OnClickListener {
    StatusFeedAdapter$RecUsersHolder$ViewAllClickListener(StatusFeedAdapter.RecUsersHolder holder, BaseStatusFeedItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The block is removed locally before the request is sent, so the UI changes even if the
        // request later fails.
        holder.adapter.removeRecUsersItem(item);
        HttpRequest.Builder builder = StatusApi.disableRecommendedUsers();
        // The error listener returns true for any error and does nothing else, so a failed request
        // leaves the local removal in place.
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return true;
            }
        };
        // submit sends the built request.
        builder.submit();
    }

    final StatusFeedAdapter.RecUsersHolder holder;
    final BaseStatusFeedItem item;
}
