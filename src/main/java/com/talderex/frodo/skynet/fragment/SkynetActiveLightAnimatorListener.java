/*
 * Animator callbacks for the fragment's light transition: start and end are logged, and on end the
 * pager cover is hidden again. This undoes the dark listener, which made the cover visible when
 * its animation started.
 */
package com.talderex.frodo.skynet.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.talderex.frodo.utils.LogUtils;

class SkynetActiveLightAnimatorListener extends AnimatorListenerAdapter {
    final SkynetActiveFragment fragment;

    SkynetActiveLightAnimatorListener(SkynetActiveFragment skynetActiveFragment) {
        this.fragment = skynetActiveFragment;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        LogUtils.errorMessage("light end");
        // GONE rather than INVISIBLE, so the hidden cover takes no layout space after the
        // animation.
        this.fragment.mPagerCover.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        LogUtils.errorMessage("light start");
    }
}
