/*
 * Listener for the slide-out animation that onOffsetUpdate starts when the header scrolls back
 * below scrollThreshold. When the animation ends, it clears the title texts, brings the rating
 * overlay back if there is one, and restores the toolbar's own title through updateToolbarTitle.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;
import android.view.animation.Animation;

class TopicsActivity$4 implements Animation.AnimationListener {
    final TopicsActivity activity;

    TopicsActivity$4(TopicsActivity activity) {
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

        activity.hideTitle();
        // ratingOverlay exists only for topics with a rated subject card, so it may be null.
        if (activity.ratingOverlay != null) {
            activity.ratingOverlay.setVisibility(View.VISIBLE);
        }
        TopicsActivity.updateToolbarTitle(activity);
    }
}
