package com.talderex.frodo.group.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

final class GroupTopicsFragment$2 implements SwipeRefreshLayout.OnRefreshListener {
    private GroupTopicsFragment fragment;

    GroupTopicsFragment$2(GroupTopicsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // The offset is reset before loading, so a pull-to-refresh always fetches from the first
        // page.
        fragment.offset = 0;
        GroupTopicsFragment.loadTopics(fragment, fragment.offset);
    }
}
