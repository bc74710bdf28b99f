package com.talderex.frodo.subject.structure.mine;

import android.animation.ValueAnimator;

class MineTimeLineView$3 implements ValueAnimator.AnimatorUpdateListener {

    final MineTimeLineView view;

    MineTimeLineView$3(MineTimeLineView mineTimeLineView) {
        this.view = mineTimeLineView;
    }

    /**
     * The animator must produce Float values. The value is truncated to whole pixels for the clip
     * edge.
     */
    public void onAnimationUpdate(ValueAnimator valuesanimator) {
        float f = (Float) valuesanimator.getAnimatedValue();
        view.clipRect.right = (int) f;
        view.invalidate();
    }
}
