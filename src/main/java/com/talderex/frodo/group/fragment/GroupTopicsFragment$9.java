package com.talderex.frodo.group.fragment;

import android.view.View;

import com.talderex.frodo.baseproject.view.FooterView;

/**
 * Retries with the offset captured when this callback was created, not with the fragment's current
 * offset.
 */
final class GroupTopicsFragment$9 implements FooterView.CallBack {
    private GroupTopicsFragment fragment;
    private final int offset;

    GroupTopicsFragment$9(GroupTopicsFragment fragment, int offset) {
        this.fragment = fragment;
        this.offset = offset;
    }

    @Override
    public void callBack(View view) {
        fragment.showFooterLoading();
        GroupTopicsFragment.loadTopics(fragment, offset);
    }
}
