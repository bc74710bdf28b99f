/*
 * Runnable whose only work is calling the activity's restoreTabPosition each time it runs.
 */
package com.talderex.frodo.group.activity;

class GroupTopicActivity$2 implements Runnable {
    final GroupTopicActivity activity;

    GroupTopicActivity$2(GroupTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.restoreTabPosition();
    }
}
