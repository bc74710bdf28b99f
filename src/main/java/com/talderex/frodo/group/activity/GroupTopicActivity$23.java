package com.talderex.frodo.group.activity;

import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.network.Listener;

class GroupTopicActivity$23 implements Listener<Object> {
    final GroupTopicActivity activity;
    final Group val$group;
    final Runnable val$runnable;

    GroupTopicActivity$23(GroupTopicActivity activity, Group group, Runnable runnable) {
        this.activity = activity;
        this.val$group = group;
        this.val$runnable = runnable;
    }

    @Override
    public void onSuccess(Object object) {
        // The group is updated locally from the success alone. The response object is never read.
        this.val$group.memberRole = Group.MEMBER_ROLE_MEMBER;
        Group group = this.val$group;
        group.memberCount += 1;
        GroupTopicActivity topicActivity = this.activity;
        topicActivity.updateGroup(this.val$group);
        // The follow-up action is optional. It runs only after updateGroup.
        if (this.val$runnable != null) {
            this.val$runnable.run();
        }
    }
}
