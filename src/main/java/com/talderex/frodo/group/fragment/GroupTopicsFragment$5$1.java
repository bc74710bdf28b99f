package com.talderex.frodo.group.fragment;

import com.talderex.frodo.group.GroupUtils;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Supplies the viewed topic ids used to mark new topics as read. It uses the fragment's context at
 * call time, which is null once the fragment has detached.
 */
final class GroupTopicsFragment$5$1 implements Callable<List<String>> {
    private GroupTopicsFragment$5 listener;

    GroupTopicsFragment$5$1(GroupTopicsFragment$5 listener) {
        this.listener = listener;
    }

    @Override
    public List<String> call() throws Exception {
        return GroupUtils.getViewedTopicIds(listener.fragment.getContext());
    }
}
