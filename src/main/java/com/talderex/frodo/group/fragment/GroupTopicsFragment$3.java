package com.talderex.frodo.group.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.image.ImageLoaderManager;

final class GroupTopicsFragment$3 extends RecyclerView.OnScrollListener {
    private GroupTopicsFragment fragment;

    GroupTopicsFragment$3(GroupTopicsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Images load while the list is idle or being dragged. In any other state, such as
        // settling after a fling, they pause, so fast scrolls do not queue loads for rows already
        // passed.
        if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            ImageLoaderManager.resumeTag((Object) GroupTopic.TAG);
        } else {
            ImageLoaderManager.pauseTag(GroupTopic.TAG);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The header counts as scrolled only when the first child sits partly above the list top.
        // An empty list reports being at the top.
        if (recyclerView.getChildAt(0) != null && recyclerView.getChildAt(0).getTop() < 0) {
            fragment.mGroupTopicsHeaderView.onListScrolled();
        } else {
            fragment.mGroupTopicsHeaderView.onListAtTop();
        }
    }
}
