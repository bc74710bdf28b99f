/*
 * Listener for the follow menu item's slide-out animation, started by onOffsetUpdate when the
 * title hides. At the end it hands TopicsActivity$5$1 to the header's message queue instead of
 * changing visibility inside the animation callback.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.animation.Animation;

class TopicsActivity$5 implements Animation.AnimationListener {
    final TopicsActivity activity;

    TopicsActivity$5(TopicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // post runs the swap on a later pass of the header's message loop, after this callback has
        // finished.
        activity.mHeaderLayout.post(new TopicsActivity$5$1(this));
    }
}
