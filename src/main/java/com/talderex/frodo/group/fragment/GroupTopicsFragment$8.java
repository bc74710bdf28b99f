package com.talderex.frodo.group.fragment;

import android.view.View;

import com.talderex.frodo.baseproject.view.FooterView;

final class GroupTopicsFragment$8 implements FooterView.CallBack {
    private GroupTopicsFragment fragment;

    GroupTopicsFragment$8(GroupTopicsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Retries from scratch: the list is reset and the first page reloaded, whatever the current
     * offset is.
     */
    @Override
    public void callBack(View view) {
        GroupTopicsFragment.resetList(fragment);
        fragment.showFooterLoading();
        GroupTopicsFragment.loadTopics(fragment, 0);
    }
}
