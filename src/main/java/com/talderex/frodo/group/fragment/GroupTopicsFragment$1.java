package com.talderex.frodo.group.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;

/**
 * Loads the next page from the current offset once layoutManager.d() is at least the adapter count
 * minus LOAD_MORE_THRESHOLD.
 */
final class GroupTopicsFragment$1 implements EndlessRecyclerView.OnLoadMoreListener {
    private GroupTopicsFragment fragment;

    GroupTopicsFragment$1(GroupTopicsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore(EndlessRecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) fragment.mListView.getLayoutManager();
        if (layoutManager.findLastVisibleItemPosition() >= fragment.adapter.getCount() - GroupTopicsFragment.LOAD_MORE_THRESHOLD) {
            GroupTopicsFragment.loadTopics(fragment, fragment.offset);
        }
    }
}
