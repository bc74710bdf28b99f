/*
 * Forwards the list's end-of-scroll callback to StatusFeedFragment. It fetches the next page, not
 * a refresh, when canLoadFeed is set; otherwise it ends the list's loading state so the list stops
 * waiting.
 */
package com.talderex.frodo.status.fragment;

import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;

class FeedLoadMoreListener implements EndlessRecyclerView.OnLoadMoreListener {
    final StatusFeedFragment fragment;

    FeedLoadMoreListener(StatusFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore(EndlessRecyclerView endlessRecyclerView) {
        if (this.fragment.canLoadFeed) {
            this.fragment.loadFeed(false);
        } else {
            this.fragment.mListView.finishLoading();
        }
    }
}
