package com.talderex.frodo.group.fragment;

import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.group.model.GroupTopics;

import java.util.concurrent.Callable;

/**
 * Returns the first ad topic that carries ad info. Returns null when the page is null, empty, or
 * contains no such topic.
 */
final class GroupTopicsFragment$6 implements Callable<GroupTopic> {
    private final GroupTopics topics;
    private GroupTopicsFragment fragment;

    GroupTopicsFragment$6(GroupTopicsFragment fragment, GroupTopics topics) {
        this.fragment = fragment;
        this.topics = topics;
    }

    @Override
    public GroupTopic call() throws Exception {
        if (topics != null && topics.groupTopics != null && topics.groupTopics.size() > 0) {
            for (GroupTopic topic : topics.groupTopics) {
                if (topic.isAd && topic.adInfo != null) {
                    return topic;
                }
            }
        }
        return null;
    }
}
