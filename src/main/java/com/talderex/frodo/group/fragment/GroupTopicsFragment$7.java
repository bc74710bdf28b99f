package com.talderex.frodo.group.fragment;

import android.os.Bundle;

import com.talderex.frodo.baseproject.ad.FeedAdUtils;
import com.talderex.frodo.group.model.GroupTopic;
import com.mcxiaoke.next.task.SimpleTaskCallback;

/**
 * Records an exposure for the ad topic the task found, only while the fragment is still added.
 * Task failures are ignored.
 */
final class GroupTopicsFragment$7 extends SimpleTaskCallback<GroupTopic> {
    private GroupTopicsFragment fragment;

    GroupTopicsFragment$7(GroupTopicsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTaskSuccess(GroupTopic topic, Bundle bundle) {
        if (fragment.isAdded()) {
            if (topic != null && topic.adInfo != null) {
                FeedAdUtils.trackExposure(topic.adInfo);
            }
        }
    }

    @Override
    public void onTaskFailure(Throwable e, Bundle bundle) {
    }
}
