package com.talderex.frodo.group.fragment;

import android.os.Bundle;

import com.talderex.frodo.group.GroupUtils;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.group.model.GroupTopics;
import com.mcxiaoke.next.task.SimpleTaskCallback;

import java.util.List;

final class GroupTopicsFragment$5$2 extends SimpleTaskCallback<List<String>> {
    private GroupTopics topics;
    private GroupTopicsFragment$5 listener;

    GroupTopicsFragment$5$2(GroupTopicsFragment$5 listener, GroupTopics topics) {
        this.listener = listener;
        this.topics = topics;
    }

    @Override
    public void onTaskSuccess(List<String> viewedTopicIds, Bundle bundle) {
        if (listener.fragment.isAdded()) {
            List<GroupTopic> newTopics = GroupUtils.filterNewTopics(listener.fragment.adapter.getAllItems(), topics.groupTopics);
            for (GroupTopic topic : newTopics) {
                topic.read = viewedTopicIds.contains(topic.id);
            }
            listener.fragment.adapter.addAll(newTopics);
            GroupTopicsFragment.updateLoadState(listener.fragment, topics.loadComplete());
        }
    }

    @Override
    public void onTaskFailure(Throwable e, Bundle bundle) {
        if (listener.fragment.isAdded()) {
            listener.fragment.adapter.addAll(GroupUtils.filterNewTopics(listener.fragment.adapter.getAllItems(), topics.groupTopics));
        }
        GroupTopicsFragment.updateLoadState(listener.fragment, topics.loadComplete());
    }
}
