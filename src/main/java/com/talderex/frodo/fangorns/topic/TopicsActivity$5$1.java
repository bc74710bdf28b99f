/*
 * Runnable posted by TopicsActivity$5 that moves the follow control back from the toolbar menu
 * item to the header button.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;

class TopicsActivity$5$1 implements Runnable {
    final TopicsActivity$5 listener;

    TopicsActivity$5$1(TopicsActivity$5 o) {
        listener = o;
    }

    @Override
    public void run() {
        // followMenuItem is set in onCreateOptionsMenu; onOffsetUpdate checks it before starting
        // the animation that leads here.
        listener.activity.followMenuItem.setVisible(false);
        listener.activity.mHeaderLayout.mHeaderView.mBtnFollow.setVisibility(View.VISIBLE);
    }
}
