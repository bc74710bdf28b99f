/*
 * Feeds every touch event to a ScaleGestureDetector for pinch zoom. From the same events it tracks
 * one active pointer and reports drag deltas to the listener once the finger has moved past the
 * touch slop. No drag is reported while a pinch is in progress. When the tracked finger lifts,
 * another one takes over, so the next delta starts from that finger's position.
 */
package com.talderex.frodo.fangorns.crop;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * Turns the touches on the crop image into drags (after the touch slop) and pinch scales for its
 * listener.
 */
public class CropGestureDetector {

    /**
     * Package-visible so code in this package can set it directly; while it is null, gestures are
     * still tracked but not reported.
     */
    OnCropGestureListener listener;
    boolean isDragging;

    private final ScaleGestureDetector scaleDetector;
    private final float touchSlop;
    private float lastX;
    private float lastY;
    private int activePointerId = -1;

    public CropGestureDetector(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Drops degenerate scale factors so that NaN or infinity never reaches the
                // listener.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                if (listener != null) {
                    listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees every event first, so isInProgress is current for the move
        // handling below.
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                lastX = ev.getX();
                lastY = ev.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                // Falls back to the first pointer when the tracked id is not in this event.
                if (index < 0) {
                    index = 0;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                float dx = x - lastX;
                float dy = y - lastY;
                if (!isDragging) {
                    // The slop test uses the straight distance from the last recorded point; with
                    // a slop of 8, a move of dx 6 and dy 6 (about 8.5) starts dragging.
                    isDragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }
                if (isDragging) {
                    if (listener != null && !scaleDetector.isInProgress()) {
                        listener.onDrag(dx, dy);
                    }
                    // The last point only advances while dragging, so the first drag delta
                    // includes the movement spent crossing the slop.
                    lastX = x;
                    lastY = y;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int index = ev.getActionIndex();
                if (ev.getPointerId(index) == activePointerId) {
                    // The other of the first two pointers becomes the active one.
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    lastX = ev.getX(newIndex);
                    lastY = ev.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                isDragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
