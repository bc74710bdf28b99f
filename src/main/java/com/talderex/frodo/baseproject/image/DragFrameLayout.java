/*
 * Moves one chosen child vertically under the finger with a ViewDragHelper, then decides on
 * release whether to dismiss it or settle it back. The helper callback records the child's start
 * position on capture and reports progress as the share of this layout's height moved. On release
 * it either tells the listener to dismiss or animates the child home through computeScroll.
 * Touches reach the helper only once a drag child is set.
 */
package com.talderex.frodo.baseproject.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * Lets the user drag the drag child (the shown image) up or down; a long or fast drag dismisses
 * it, a short one springs it back. The listener follows the drag: progress is 1 at rest and falls
 * towards 0 as the child moves away.
 */
public class DragFrameLayout extends FrameLayout {

    public interface DragListener {
        void onDragStart();

        void onDragProgress(float progress);

        void onDragReset();

        void onDragDismiss();

        void onDragEnd();
    }

    /**
     * A release speed above this, in pixels per second as the helper reports it, dismisses the
     * child however short the drag was.
     */
    private static final int DISMISS_VELOCITY = 1500;

    private final ViewDragHelper dragHelper;
    private View dragChild;
    private DragListener listener;
    private int originTop;
    private int originLeft;
    private boolean dragging;

    public DragFrameLayout(Context context) {
        this(context, null);
    }

    public DragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sensitivity 1f keeps the helper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return dragChild != null && child == dragChild;
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                // The origin and onDragStart are taken only when no drag is under way. After a
                // dismiss, dragging stays true, so a later capture neither moves the origin nor
                // starts a new drag.
                if (!dragging) {
                    dragging = true;
                    originTop = capturedChild.getTop();
                    originLeft = capturedChild.getLeft();
                    if (listener != null) {
                        listener.onDragStart();
                    }
                }
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return top;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Returning the current left keeps the child from moving sideways.
                return child.getLeft();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // The helper needs a nonzero vertical range before it will start a vertical drag.
                return getHeight();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (listener != null && getHeight() > 0) {
                    // For example, with height 1200, a child 300 px from its origin gives moved
                    // 0.25 and progress 0.75. Beyond a full height, progress stays at 0.
                    float moved = Math.abs(top - originTop) / (float) getHeight();
                    listener.onDragProgress(Math.max(0f, 1f - moved));
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int moved = Math.abs(releasedChild.getTop() - originTop);
                // With height 1200, the threshold is 1200 / 6 = 200. A release 201 px away
                // dismisses, while 200 px springs back unless the fling is fast.
                if (moved > getHeight() / 6 || Math.abs(yvel) > DISMISS_VELOCITY) {
                    if (listener != null) {
                        listener.onDragDismiss();
                    }
                } else {
                    // The settle runs frame by frame through computeScroll, and invalidate
                    // triggers the first frame.
                    dragHelper.settleCapturedViewAt(originLeft, originTop);
                    invalidate();
                    dragging = false;
                    if (listener != null) {
                        listener.onDragProgress(1f);
                        listener.onDragReset();
                    }
                }
            }
        });
    }

    public void setDragChild(View child) {
        dragChild = child;
    }

    public View getDragChild() {
        return dragChild;
    }

    public void setDragListener(DragListener listener) {
        this.listener = listener;
    }

    /** How far the drag child is from where the drag started (positive: moved down). */
    public int getDragTop() {
        return dragChild == null ? 0 : dragChild.getTop() - originTop;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragChild == null) {
            return super.onInterceptTouchEvent(ev);
        }
        try {
            // If the helper throws IllegalArgumentException on an event, the event is left to the
            // children instead of breaking touch dispatch.
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragChild == null) {
            return super.onTouchEvent(event);
        }
        try {
            dragHelper.processTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    public void computeScroll() {
        // Redraws each frame until the settle animation ends.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
