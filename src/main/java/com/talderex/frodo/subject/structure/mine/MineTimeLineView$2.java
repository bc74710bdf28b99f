package com.talderex.frodo.subject.structure.mine;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.PointF;

class MineTimeLineView$2 implements Animator.AnimatorListener {

    /**
     * Needs view.clipRect, which exists only after a layout placed at least two marks.
     */
    final MineTimeLineView view;

    final PointF point;

    final ValueAnimator valueAnimator;

    MineTimeLineView$2(MineTimeLineView mineTimeLineView, PointF pointF, ValueAnimator valueAnimator) {
        this.view = mineTimeLineView;
        this.point = pointF;
        this.valueAnimator = valueAnimator;
    }

    /**
     * Collapses the gradient clip to end at the point, so the reveal starts there.
     */
    public void onAnimationStart(Animator animator) {
        view.clipRect.right = (int) point.x;
        view.invalidate();
    }

    /**
     * Cancel also leads to end on Android, so the listener cleanup happens in this method alone.
     */
    public void onAnimationEnd(Animator animator) {
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.removeAllListeners();
        view.dragging = false;
    }

    public void onAnimationCancel(Animator animator) {
        view.dragging = false;
    }

    public void onAnimationRepeat(Animator animator) {
    }
}
