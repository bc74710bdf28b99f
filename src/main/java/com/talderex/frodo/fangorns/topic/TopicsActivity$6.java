/*
 * Listener for the title slide-in animation that onOffsetUpdate starts once the scroll offset
 * reaches scrollThreshold. At the end it empties the toolbar's own title and fills the custom
 * title container with the topic name and subtitle.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.animation.Animation;

class TopicsActivity$6 implements Animation.AnimationListener {
    final TopicsActivity activity;

    TopicsActivity$6(TopicsActivity activity) {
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

        // The toolbar title is cleared first, so it does not show next to the custom title.
        activity.mHeaderLayout.mToolBar.setTitle("");
        activity.showTitle();
    }
}
