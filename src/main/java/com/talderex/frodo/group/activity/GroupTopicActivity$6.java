/*
 * Success listener that, unless the activity is finishing, marks the topic deleted, clears its
 * cache and then finishes the activity, ignoring the response.
 */
package com.talderex.frodo.group.activity;

import com.talderex.frodo.network.Listener;

class GroupTopicActivity$6 implements Listener<Object> {
    final GroupTopicActivity this$0;

    GroupTopicActivity$6(GroupTopicActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onSuccess(Object response) {
        if (!this.this$0.isFinishing()) {
            GroupTopicActivity.markDeleted(this.this$0);
            GroupTopicActivity.clearTopicCache(this.this$0);
            this.this$0.finish();
        }
    }
}
