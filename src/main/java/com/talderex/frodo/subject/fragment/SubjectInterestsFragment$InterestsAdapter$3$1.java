package com.talderex.frodo.subject.fragment;

import android.animation.Animator;
import android.view.View;

import com.talderex.frodo.subject.R;

/**
 * Swaps the static vote icon for the animation while it plays.
 */
class SubjectInterestsFragment$InterestsAdapter$3$1 implements Animator.AnimatorListener {
    final SubjectInterestsFragment$InterestsAdapter$3 this$2;

    SubjectInterestsFragment$InterestsAdapter$3$1(SubjectInterestsFragment$InterestsAdapter$3 this$2) {
        this.this$2 = this$2;
    }

    /**
     * The animation view is shown and the icon hidden so the two never appear together.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        ((SubjectInterestsFragment.ListItemViewHolder) this.this$2.holder).voteImg.setVisibility(View.INVISIBLE);
        ((SubjectInterestsFragment.ListItemViewHolder) this.this$2.holder).voteTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Android calls onAnimationEnd after a cancel as well, so the swap back also happens when the
     * animation is cancelled.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        ((SubjectInterestsFragment.ListItemViewHolder) this.this$2.holder).voteTextView.setVisibility(View.GONE);
        ((SubjectInterestsFragment.ListItemViewHolder) this.this$2.holder).voteImg.setBackgroundResource(R.drawable.ic_vote_gray_50);
        ((SubjectInterestsFragment.ListItemViewHolder) this.this$2.holder).voteImg.setVisibility(View.VISIBLE);
        ((SubjectInterestsFragment.ListItemViewHolder) this.this$2.holder).voteTextView.removeAnimatorListener(this);
    }

    /**
     * Nothing extra is needed on cancel because onAnimationEnd still follows.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
