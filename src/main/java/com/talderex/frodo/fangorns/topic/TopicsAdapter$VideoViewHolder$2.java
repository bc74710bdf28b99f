/*
 * Animator listener for the vote animation of a VideoViewHolder. It vibrates when the animation
 * starts, and at the end it hides the animation view and shows the still vote icon again.
 */
package com.talderex.frodo.fangorns.topic;

import android.animation.Animator;
import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;

class TopicsAdapter$VideoViewHolder$2 implements Animator.AnimatorListener {
    final TopicsAdapter.VideoViewHolder holder;

    TopicsAdapter$VideoViewHolder$2(TopicsAdapter.VideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Utils.vibrate2();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The animation is hidden and the static icon shown again.
        this.holder.voteAnimation.setVisibility(View.GONE);
        this.holder.voteIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Cancel and repeat do nothing, so a cancelled animation does not swap the views back through
     * this listener.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
