/*
 * Success callback for joining a group. The local Group becomes a member and its count rises by
 * one, for example from 10 to 11.
 */
package com.talderex.frodo.group.activity;

import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.network.Listener;

class GroupTopicActivity$23 implements Listener<Object> {
    final GroupTopicActivity activity;
    final Group group;
    final Runnable runnable;

    GroupTopicActivity$23(GroupTopicActivity activity, Group group, Runnable runnable) {
        this.activity = activity;
        this.group = group;
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(Object object) {
        this.group.memberRole = Group.MEMBER_ROLE_MEMBER;
        Group group = this.group;
        group.memberCount += 1;
        GroupTopicActivity topicActivity = this.activity;
        // updateGroup receives the new role and count. runnable, if given, runs only after that
        // refresh.
        topicActivity.updateGroup(this.group);
        if (this.runnable != null) {
            this.runnable.run();
        }
    }
}
