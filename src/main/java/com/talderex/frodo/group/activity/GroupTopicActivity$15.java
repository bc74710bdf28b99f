/*
 * Success callback for locking the topic. It updates the mute colour, marks the topic data locked,
 * switches muteStatusView to muted, runs access$7900 and shows success_lock.
 */
package com.talderex.frodo.group.activity;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;

class GroupTopicActivity$15 implements Listener<Object> {
    final GroupTopicActivity activity;

    GroupTopicActivity$15(GroupTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        // Nothing is touched once the activity is finishing, so the data and views of a closing
        // screen stay as they were.
        if (this.activity.isFinishing()) {
            return;
        }
        GroupTopicActivity.setMuteColor(this.activity);
        ((GroupTopic) this.activity.data).isLocked = true;
        this.activity.muteStatusView.setMuteStatus(true);
        GroupTopicActivity.access$7900(this.activity);
        Toaster.showText(this.activity, this.activity.getString(R.string.success_lock), AppContext.getApplication());
    }
}
