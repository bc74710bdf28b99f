/*
 * Animator callbacks for SkynetActiveFragment's dark transition: on start the pager cover is made
 * visible, start and end are logged, and cancel adds nothing to the base behaviour. The light
 * listener later hides the same cover.
 */
package com.talderex.frodo.skynet.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.talderex.frodo.utils.LogUtils;

class SkynetActiveDarkAnimatorListener extends AnimatorListenerAdapter {
    final SkynetActiveFragment fragment;

    SkynetActiveDarkAnimatorListener(SkynetActiveFragment skynetActiveFragment) {
        this.fragment = skynetActiveFragment;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        LogUtils.errorMessage("dark end");
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        LogUtils.errorMessage("dark start");
        // Alpha is set to 0 before the cover is shown, so it appears fully transparent rather than
        // at whatever alpha it last had.
        this.fragment.mPagerCover.setAlpha(0.0f);
        this.fragment.mPagerCover.setVisibility(View.VISIBLE);
    }
}
