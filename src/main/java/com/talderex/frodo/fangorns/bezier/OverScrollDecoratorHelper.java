/*
 * Turns a scrolling view's touches into an over-scroll gesture along one axis. Decor, installed as
 * the view's touch listener, tracks the raw finger position. When a move heads toward an edge the
 * view can no longer scroll past, Decor enters a drag state, translates the view by half the
 * finger's travel and reports each offset to the update listener. Release or cancel animates the
 * offset back to 0 over 200 ms in STATE_BOUNCE_BACK, then returns to STATE_IDLE, and each state
 * change goes to the state listener. Touches that Decor does not consume stay with the view's own
 * scrolling.
 */
package com.talderex.frodo.fangorns.bezier;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

/**
 * Makes a scrolling view pullable past its edges: once it can't scroll further, a drag moves the
 * view itself (at half the finger's distance) and reports the offset; on release it springs back.
 */
public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    /**
     * Translation per pixel of finger travel; a 40 px drag moves the view 20 px.
     */
    private static final float DRAG_RATIO = 0.5f;
    private static final long BOUNCE_BACK_DURATION = 200;

    /**
     * Replaces any touch listener the view already had.
     */
    public static IOverScrollDecor setUpOverScroll(View view, int orientation) {
        Decor decor = new Decor(view, orientation == ORIENTATION_HORIZONTAL);
        view.setOnTouchListener(decor);
        return decor;
    }

    static class Decor implements IOverScrollDecor, View.OnTouchListener {
        private final View view;
        private final boolean horizontal;
        private IOverScrollUpdateListener updateListener;
        private IOverScrollStateListener stateListener;
        private int state = STATE_IDLE;
        /**
         * NaN means there is no reference position yet, for example when the gesture's down event
         * was not seen.
         */
        private float lastPos = Float.NaN;
        /**
         * Current translation along the axis: positive past the start edge, negative past the end
         * edge.
         */
        private float offset;
        private ValueAnimator bounceAnimator;

        Decor(View view, boolean horizontal) {
            this.view = view;
            this.horizontal = horizontal;
        }

        @Override
        public void setOverScrollUpdateListener(IOverScrollUpdateListener listener) {
            updateListener = listener;
        }

        @Override
        public void setOverScrollStateListener(IOverScrollStateListener listener) {
            stateListener = listener;
        }

        @Override
        public void detach() {
            view.setOnTouchListener(null);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen coordinates do not shift when the view itself is translated, so the
            // deltas follow the finger alone.
            float pos = horizontal ? event.getRawX() : event.getRawY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastPos = pos;
                    // Returning false lets the view receive the down event and begin its own
                    // scrolling.
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    if (Float.isNaN(lastPos)) {
                        lastPos = pos;
                        return false;
                    }
                    float delta = pos - lastPos;
                    lastPos = pos;
                    // From idle, or when the view is caught during a bounce, a move starts an
                    // over-scroll only toward an edge that cannot scroll further; a positive
                    // delta, toward the start side, needs canScroll(-1) to be false.
                    if (state == STATE_IDLE || state == STATE_BOUNCE_BACK) {
                        if (delta > 0 && !canScroll(-1)) {
                            setState(STATE_DRAG_START_SIDE);
                        } else if (delta < 0 && !canScroll(1)) {
                            setState(STATE_DRAG_END_SIDE);
                        } else {
                            return false;
                        }
                    }
                    // A drag that catches the view mid-bounce stops the animation and continues
                    // from the current offset.
                    if (bounceAnimator != null) {
                        bounceAnimator.cancel();
                    }
                    // For example, offset 0 and delta 30 give a newOffset of 15.
                    float newOffset = offset + delta * DRAG_RATIO;
                    // Dragging back past the edge ends the over-scroll; the list scrolls again.
                    if ((state == STATE_DRAG_START_SIDE && newOffset <= 0)
                            || (state == STATE_DRAG_END_SIDE && newOffset >= 0)) {
                        updateOffset(0);
                        setState(STATE_IDLE);
                        return false;
                    }
                    // Consuming the move keeps the view from also scrolling.
                    updateOffset(newOffset);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastPos = Float.NaN;
                    // Only a drag in progress bounces back; a release during a bounce leaves the
                    // running animation alone.
                    if (state == STATE_DRAG_START_SIDE || state == STATE_DRAG_END_SIDE) {
                        bounceBack();
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        private boolean canScroll(int direction) {
            return horizontal ? view.canScrollHorizontally(direction) : view.canScrollVertically(direction);
        }

        private void updateOffset(float newOffset) {
            offset = newOffset;
            if (horizontal) {
                view.setTranslationX(offset);
            } else {
                view.setTranslationY(offset);
            }
            if (updateListener != null) {
                updateListener.onOverScrollUpdate(offset);
            }
        }

        private void setState(int newState) {
            int oldState = state;
            state = newState;
            // Setting the state it already has is not reported.
            if (oldState != newState && stateListener != null) {
                stateListener.onOverScrollStateChange(oldState, newState);
            }
        }

        private void bounceBack() {
            setState(STATE_BOUNCE_BACK);
            ValueAnimator animator = ValueAnimator.ofFloat(offset, 0);
            animator.setDuration(BOUNCE_BACK_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    updateOffset((Float) animation.getAnimatedValue());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // cancel also ends up in onAnimationEnd; a drag that cancelled the bounce has
                    // already set a drag state, and that state must be kept.
                    if (state == STATE_BOUNCE_BACK) {
                        updateOffset(0);
                        setState(STATE_IDLE);
                    }
                }
            });
            // Kept so that a new drag can cancel it.
            bounceAnimator = animator;
            animator.start();
        }
    }
}
