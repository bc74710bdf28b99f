package com.talderex.frodo.group.fragment;

import com.talderex.frodo.group.model.GroupTopics;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.LogUtils;
import com.mcxiaoke.next.task.TaskBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles a page of topics requested from start. The refresh flag marks a pull-to-refresh.
 */
final class GroupTopicsFragment$5 implements Listener<GroupTopics> {
    private final boolean refresh;
    private final int start;
    GroupTopicsFragment fragment;

    GroupTopicsFragment$5(GroupTopicsFragment fragment, boolean refresh, int start) {
        this.fragment = fragment;
        this.refresh = refresh;
        this.start = start;
    }

    @Override
    public void onSuccess(GroupTopics groupTopics) {
        if (fragment.isAdded()) {
            LogUtils.debug("GroupTopicsFragment", "topicsCount == " + groupTopics.groupTopics.size());
            // A first-page load that is not a refresh clears the list. A refresh keeps the
            // existing rows, so only topics not yet shown get appended.
            if (fragment.offset == 0 && !refresh) {
                fragment.adapter.clear();
            }
            LogUtils.debug("GroupTopicsFragment", "fetchPostedGroups " + groupTopics);
            // handleTopics runs only for the first page.
            if (start == 0) {
                GroupTopicsFragment.handleTopics(fragment, groupTopics);
            }
            fragment.mGroupTopicsHeaderView.onTopicsLoaded();
            GroupTopicsFragment.GroupTopicsAdapter adapter = fragment.adapter;
            List stickyTopics = groupTopics.stickyTopics;
            // sticky topics are only replaced when the response carries some
            if (stickyTopics != null && !stickyTopics.isEmpty()) {
                if (adapter.stickyTopics == null) {
                    adapter.stickyTopics = new ArrayList<>();
                }
                adapter.stickyTopics.clear();
                adapter.stickyTopics.addAll(stickyTopics);
            }
            // The list is empty only when the first page returns no topics. A short or empty later
            // page never marks it empty.
            fragment.empty = start == 0 && (groupTopics.groupTopics == null || groupTopics.groupTopics.size() == 0);
            fragment.adapter.setEmpty(fragment.empty);
            // The offset advances by the response's count, not by how many topics were added. For
            // example, count 20 from offset 0 makes the next start 20.
            fragment.offset += groupTopics.count;
            // Read-state lookup and appending happen in this task, so the adapter shows this page
            // only after the task finishes.
            TaskBuilder.a(new GroupTopicsFragment$5$1(this), new GroupTopicsFragment$5$2(this, groupTopics), "GroupTopicsFragment").a();
        }
    }
}
