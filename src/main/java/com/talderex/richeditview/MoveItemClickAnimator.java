/*
 * Animates a height from a start value to an end value, scaling the animation length by how far
 * the height has to travel, and forwards each frame and lifecycle event to the caller's listeners.
 * attachViewHolder must be called before start so the heights, listeners and duration are set;
 * start then builds a fresh ValueAnimator on each call. A cancel flag shared between the callbacks
 * keeps the end listener from firing after a cancel.
 */
package com.talderex.richeditview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;

public class MoveItemClickAnimator {

    /**
     * Set by the cancel callback and cleared only in attachViewHolder, so an end event that
     * follows a cancel is not forwarded.
     */
    private boolean hasCanceled;
    private int maxDuration;
    private int actualDuration;
    private Context mContext;
    private int startHeight, endHeight;
    private Animator.AnimatorListener mAnimatorListener;
    private ValueAnimator.AnimatorUpdateListener mUpdateListener;
    private ValueAnimator animator;

    public MoveItemClickAnimator(int maxDuration, Context context) {
        this.maxDuration = maxDuration;
        this.actualDuration = maxDuration;
        this.mContext = context;
    }

    /**
     * 动画播放生命周期监听
     */
    public void attachViewHolder(int startHeight, int endHeight, ValueAnimator.AnimatorUpdateListener listener,
            Animator.AnimatorListener animatorListener) {
        this.mUpdateListener = listener;
        this.mAnimatorListener = animatorListener;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
        calculateAcutalDuration();
        this.hasCanceled = false;
    }

    /**
     * 根据计算的高度 × 固定动画长度 = 实际动画长度
     */
    private void calculateAcutalDuration() {
        Resources resources = mContext.getResources();
        int big = resources.getDimensionPixelSize(R.dimen.rd__max_image_height);
        int small = endHeight;
        int currentHeight = startHeight - endHeight;
        // Example: maxDuration 300, big 600, startHeight 400 and endHeight 200 give 300 × (200 /
        // 400) = 150 ms; a move over the whole range from big down to endHeight takes the full
        // maxDuration.
        this.actualDuration = (int) (maxDuration * (currentHeight / (float) (big - small)));
    }

    /**
     * 动画开始
     */
    public void start() {
        animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.setDuration(actualDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (null != mUpdateListener) {
                    mUpdateListener.onAnimationUpdate(animation);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (null != mAnimatorListener) {
                    mAnimatorListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android's ValueAnimator calls onAnimationEnd after onAnimationCancel, so this
                // check keeps a cancelled run from also reporting a normal end.
                if (!hasCanceled && null != mAnimatorListener) {
                    mAnimatorListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                hasCanceled = true;
                if (null != mAnimatorListener) {
                    mAnimatorListener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    public void cancel() {
        // Only a running animator is cancelled; before start, or after the animation has finished,
        // this does nothing.
        if (null != animator && animator.isRunning()) {
            animator.cancel();
        }
    }


    public boolean isRunning() {
        return null != animator && animator.isRunning();
    }
}
