/*
 * Success callback that clears isLocked on the topic data, sets socialBar's mute status to false,
 * posts a topic-changed event and shows success_lock.
 */
package com.talderex.frodo.group.activity;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;

class GroupTopicActivity$17 implements Listener<Object> {
    final GroupTopicActivity activity;

    GroupTopicActivity$17(GroupTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        // The whole update is skipped once the activity is finishing, leaving the flag and the
        // views untouched.
        if (this.activity.isFinishing()) {
            return;
        }
        this.activity.data.isLocked = false;
        this.activity.socialBar.setMuteStatus(false);
        this.activity.postTopicChangedEvent();
        Toaster.showText(this.activity, this.activity.getString(R.string.success_lock), AppContext.getApplication());
    }
}
