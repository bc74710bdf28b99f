/*
 * Swipe-to-refresh handler that reloads from the first page by calling loadFeed with refresh set,
 * which clears the saved cursor.
 */
package com.talderex.frodo.status.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class FeedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final StatusFeedFragment fragment;

    FeedRefreshListener(StatusFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.loadFeed(true);
    }
}
