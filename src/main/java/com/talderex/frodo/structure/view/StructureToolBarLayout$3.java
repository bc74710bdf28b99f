package com.talderex.frodo.structure.view;

import android.view.animation.Animation;

/**
 * Ends the header fade. It drops the header reference, and if no overlay fade is running it also
 * removes the leftover fading overlay.
 */
public class StructureToolBarLayout$3 implements Animation.AnimationListener {
    final StructureToolBarLayout layout;

    public StructureToolBarLayout$3(StructureToolBarLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.isFadingHeader = false;
        layout.fadingHeader = null;
        if (!layout.isFadingOverlay && !layout.isFadingHeader) {
            layout.mHeaderToolbarOverlay.removeView(layout.fadingOverlay);
            layout.fadingOverlay = null;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
