/*
 * Listener for the rating overlay's slide-out animation, started by onOffsetUpdate. It hides the
 * overlay with GONE once the animation ends, so the overlay stops taking space while the toolbar
 * title shows.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;
import android.view.animation.Animation;

class TopicsActivity$7 implements Animation.AnimationListener {
    final TopicsActivity activity;

    TopicsActivity$7(TopicsActivity activity) {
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

        // onOffsetUpdate starts this animation only after checking that ratingOverlay is non-null.
        activity.ratingOverlay.setVisibility(View.GONE);
    }
}
