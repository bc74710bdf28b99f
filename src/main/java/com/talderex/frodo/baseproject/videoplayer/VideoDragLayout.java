/*
 * A FrameLayout that lets one chosen child, dragChild, be pulled vertically and then either
 * dismissed or snapped back, reporting to a DragListener. Touches go through a ViewDragHelper
 * driven by DragCallback, which clamps movement, tracks the dismiss distance and settles the child
 * on release. A VelocityTracker in the layout separately turns a fast downward release into a
 * dismiss. computeScroll drives the settle animation frame by frame, and with no dragChild all
 * touch handling falls back to FrameLayout.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.talderex.frodo.utils.UIUtils;

public class VideoDragLayout extends FrameLayout {

    private final int dragThreshold = 200;

    /**
     * Minimum downward speed for a fling dismiss: 200 dp per second, converted to pixels.
     */
    private int flingVelocityThreshold;

    /**
     * Set directly by callers; while it is null, no dragging happens.
     */
    public View dragChild;

    private ViewDragHelper dragHelper;

    /**
     * Latest top of the dragged child, updated on every position change.
     */
    private int dragTop = 0;

    private VelocityTracker velocityTracker;

    private DragListener dragListener;

    private DragCallback dragCallback;

    /**
     * Position read in onLayout and used as the target of every settle, on dismiss as well as on
     * cancel.
     */
    private int childLeft;

    private int childTop;

    public VideoDragLayout(Context context) {
        super(context);
        init();
    }

    public VideoDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        dragCallback = new DragCallback();
        dragHelper = ViewDragHelper.create(this, dragCallback);
        // The dp value is converted to pixels once, at construction.
        flingVelocityThreshold = UIUtils.dpToPx(getContext(), 200);
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    public View getDragChild() {
        return dragChild;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The stored position is updated only when dragChild is among the children.
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View child = getChildAt(i);
            if (child == dragChild) {
                childLeft = getChildAt(0).getLeft();
                childTop = getChildAt(0).getTop();
            }
        }
    }

    private boolean hasDragChild() {
        return (dragChild != null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (hasDragChild()) {
            // One tracker is shared by intercept and touch handling and kept until the gesture
            // ends, so its velocity covers the whole gesture.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            // The helper decides from the touch whether to take the gesture from the children.
            return dragHelper.shouldInterceptTouchEvent(event);
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hasDragChild()) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            final int action = event.getActionMasked();
            boolean receivedEvent = false;
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Units of 1000 give pixels per second, matching flingVelocityThreshold.
                velocityTracker.computeCurrentVelocity(1000);
                float yVelocity = velocityTracker.getYVelocity();
                // Only a downward fling that has not yet passed the dismiss distance is handled
                // here; for example, at density 2, 500 px/s beats the 400 px/s threshold. When a
                // listener is present, the event is then kept from the helper, so onViewReleased
                // does not also report a cancel.
                if (yVelocity >= flingVelocityThreshold && !dragCallback.pastDismissDistance) {
                    // smoothSlideViewTo returns true while movement remains, so redraws are
                    // requested to start the settle animation.
                    if (dragHelper.smoothSlideViewTo(dragChild, childLeft, childTop)) {
                        ViewCompat.postInvalidateOnAnimation(VideoDragLayout.this);
                        postInvalidate();
                    }
                    if (dragListener != null) {
                        dragListener.onDismiss();
                        receivedEvent = true;
                    }
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
            }
            if (!receivedEvent) {
                // The helper gets every event except a release handled as a fling, which keeps its
                // drag state in step.
                dragHelper.processTouchEvent(event);
            }
            // Returning true keeps the gesture's later events coming to this layout.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void computeScroll() {
        if (hasDragChild()) {
            // Redraws continue until the helper's settle finishes, and each redraw calls
            // computeScroll again.
            if (dragHelper.continueSettling(true)) {
                invalidate();
            }
        }
    }

    public int getDragTop() {
        return dragTop;
    }

    class DragCallback extends ViewDragHelper.Callback {
        /**
         * 100 dp in pixels. A drag further than this in either direction is released as a dismiss.
         */
        private int dismissDistance =
                UIUtils.dpToPx(VideoDragLayout.this.getContext(), 100);

        private boolean pastDismissDistance;

        /**
         * Distance the child must be pulled down before it follows the finger at all.
         */
        private int touchSlop = ViewConfiguration.get(getContext()).getScaledDoubleTapSlop();

        private boolean hasPassedSlop;

        @Override
        public final boolean tryCaptureView(View child, int pointerId) {
            // Only dragChild can be captured, so touches on other children are not dragged.
            return child == dragChild;
        }

        @Override
        public final int getViewHorizontalDragRange(View child) {
            // A horizontal range of 0 keeps sideways moves from being treated as a drag.
            return 0;
        }

        @Override
        public final int getViewVerticalDragRange(View child) {
            return getHeight();
        }

        @Override
        public final int clampViewPositionVertical(View child, int top, int dy) {
            // Until top exceeds touchSlop the clamp returns 0, so small and upward moves keep the
            // child in place; once past it, the child follows freely, upward too. For example,
            // with a slop of 30, top 20 gives 0, then top 35 gives 35, and a later top of -10
            // stays -10.
            if (hasPassedSlop) {
                return top;
            } else if (top > touchSlop) {
                hasPassedSlop = true;
                return top;
            }
            return 0;
        }

        @Override
        public final void onViewDragStateChanged(int state) {
            // 1: dragging state
            if (state == 1) {
                if (dragListener != null) {
                    dragListener.onDragStart();
                }
            }
        }

        @Override
        public final void onViewPositionChanged(View changedView, int left,
                                                int top, int dx, int dy) {
            dragTop = top;
            // This is measured against the absolute top, so dragging far enough upward also
            // counts.
            pastDismissDistance = Math.abs(top) > dismissDistance;
            // For example, a height of 1000 and a top of 250 give a fraction of 0.25 and a scale
            // factor of 0.75.
            float dragFraction = (float) Math.abs(top) / (float) getHeight();
            float scaleFactor = 1f - dragFraction;
            if (dragListener != null) {
                dragListener.onDragProgress(scaleFactor);
            }
        }

        @Override
        public final void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Both branches settle to the stored position. They differ in the listener call, and
            // only a cancel resets the slop flag.
            if (pastDismissDistance) {
                dragHelper.settleCapturedViewAt(childLeft, childTop);
                if (dragListener != null) {
                    dragListener.onDismiss();
                }
            } else {
                hasPassedSlop = false;
                dragHelper.settleCapturedViewAt(childLeft, childTop);
                if (dragListener != null) {
                    dragListener.onDragCancel();
                }
            }
            // Starts the redraw loop that computeScroll continues.
            invalidate();
        }
    }

    /**
     * onDragProgress receives 1 minus the dragged fraction of the layout height.
     */
    public interface DragListener {
        void onDismiss();

        void onDragProgress(float scaleFactor);

        void onDragCancel();

        void onDragStart();
    }
}
