package com.talderex.frodo.structure.view;

import android.view.animation.Animation;

/**
 * Ends the overlay fade. The fading overlay is removed only if the header fade has also finished.
 */
public class StructureToolBarLayout$2 implements Animation.AnimationListener {
    final StructureToolBarLayout layout;

    public StructureToolBarLayout$2(StructureToolBarLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.isFadingOverlay = false;
        // isFadingOverlay was just cleared, so in effect only the header flag decides here.
        if (!layout.isFadingOverlay && !layout.isFadingHeader) {
            layout.mHeaderToolbarOverlay.removeView(layout.fadingOverlay);
            layout.fadingOverlay = null;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
