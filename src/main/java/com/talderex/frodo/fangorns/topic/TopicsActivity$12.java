/*
 * Idle handler that bindTopic queues on the main looper, so that it runs once pending layout work
 * has drained and the follow button has a position on screen. It turns that position into
 * scrollThreshold, which onOffsetUpdate needs before it will swap titles.
 */
package com.talderex.frodo.fangorns.topic;

import android.os.MessageQueue;
import android.view.View;

import com.talderex.frodo.utils.UIUtils;

class TopicsActivity$12 implements MessageQueue.IdleHandler {
    final TopicsActivity activity;

    TopicsActivity$12(TopicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean queueIdle() {

        // When there is no follow button, scrollThreshold stays 0 and onOffsetUpdate keeps
        // returning early.
        View followBtn = activity.mHeaderLayout.mHeaderView.getFollowBtn();
        if (followBtn != null) {
            int[] locations = new int[2];
            followBtn.getLocationOnScreen(locations);
            // The button's screen top, minus the status bar and action bar heights, plus the
            // button's height. For example, top 600, status bar 60, action bar 168 and button
            // height 90 give 600 - 60 - 168 + 90 = 462.
            activity.scrollThreshold = locations[1]
                    - UIUtils.getStatusBarHeight(activity)
                    - activity.getDefaultActionBarSize()
                    + activity.mHeaderLayout.mHeaderView.getFollowBtnHeight();
        }
        // Returning false removes the handler after this single run.
        return false;
    }
}
