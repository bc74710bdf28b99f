/*
 * Turns raw touch events on a view into either one-axis swipe callbacks or a single-tap callback
 * for subclasses. A move more than 100 pixels from the press point locks the gesture to one axis
 * and fires onSwipeStart, later moves report onSwipeMove, and the release fires onSwipeEnd. A
 * release with no swipe posts onSingleTap on a Handler, delayed when double-tap handling is on so
 * a second quick tap can cancel it.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

abstract class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * When true, single taps wait 150 ms so a second tap can cancel them; when false they are
     * posted at once.
     */
    private final boolean doubleTapEnabled;
    private final Handler handler;
    /**
     * Kept as one instance so removeCallbacks can find and cancel the pending tap.
     */
    private Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            onSingleTap();
        }
    };
    /**
     * Time of the last release that scheduled a tap. 0 means none yet, which the double-tap check
     * treats as no earlier tap.
     */
    private long lastClickTime = 0;

    /**
     * Point where the axis was locked. Moves after the locking one are measured from here, not
     * from the press point.
     */
    private float swipeAnchorX;
    private float swipeAnchorY;

    /**
     * 0 means no swipe yet, 1 horizontal and 2 vertical; it is reset on press and when a swipe is
     * released.
     */
    private int swipeMode;

    protected float touchStartX;
    protected float touchStartY;

    public OnSwipeTouchListener(boolean doubleTapEnabled) {
        // The no-argument Handler binds to the creating thread's Looper, so the listener must be
        // constructed on a thread that has one.
        this.handler = new Handler();
        this.doubleTapEnabled = doubleTapEnabled;
    }

    enum Direction {
        LEFT, RIGHT, UP, DOWN
    }

    public abstract void onSwipeStart(Direction direction);
    public abstract void onSwipeMove(Direction direction, float distance);
    public abstract void onSwipeEnd();
    public abstract void onSingleTap();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                swipeMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float distanceX;
                float distanceY;
                if (swipeMode == 0) {
                    distanceX = event.getX() - touchStartX;
                    distanceY = event.getY() - touchStartY;
                } else {
                    distanceX = event.getX() - swipeAnchorX;
                    distanceY = event.getY() - swipeAnchorY;
                }
                // Horizontal is tested first, so a move past 100 on both axes, for example dx 120
                // and dy 130, locks horizontal.
                if (swipeMode == 0 && Math.abs(distanceX) > 100) {
                    swipeMode = 1;
                    swipeAnchorX = event.getX();
                    swipeAnchorY = event.getY();
                    if (distanceX > 0) { // Swipe Left -> Right
                        onSwipeStart(Direction.RIGHT);
                    } else { // Swipe Right -> Left
                        onSwipeStart(Direction.LEFT);
                    }
                } else if (swipeMode == 0 && Math.abs(distanceY) > 100) {
                    swipeMode = 2;
                    swipeAnchorX = event.getX();
                    swipeAnchorY = event.getY();
                    if (distanceY > 0) { // Swipe Top -> Bottom
                        onSwipeStart(Direction.DOWN);
                    } else { // Swipe Bottom -> Top
                        onSwipeStart(Direction.UP);
                    }
                }

                // On the locking move the distance still comes from the press point (120 in that
                // example), while later moves use the anchor and restart near 0. The sign is taken
                // against the anchor, so swiping back past it reports the opposite direction.
                if (swipeMode == 1) {
                    if (distanceX > 0) { // Swipe Left -> Right
                        onSwipeMove(Direction.RIGHT, distanceX);
                    } else { // Swipe Right -> Left
                        onSwipeMove(Direction.LEFT, -distanceX);
                    }
                } else if (swipeMode == 2) {
                    if (distanceY > 0) { // Swipe Top -> Bottom
                        onSwipeMove(Direction.DOWN, distanceY);
                    } else { // Swipe Bottom -> Top
                        onSwipeMove(Direction.UP, -distanceY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swipeMode == 0) {
                    // A second release within 150 ms of the one that scheduled a tap only cancels
                    // that tap, and no callback fires for the pair.
                    if (doubleTapEnabled && System.currentTimeMillis() - lastClickTime <= 150 && lastClickTime != 0) {
                        handler.removeCallbacks(clickRunnable);
                    } else {
                        lastClickTime = System.currentTimeMillis();
                        if (doubleTapEnabled) {
                            // The delay equals the double-tap window, so the tap fires only if no
                            // second release arrives in time.
                            handler.postDelayed(clickRunnable, 150);
                        } else {
                            handler.post(clickRunnable);
                        }
                    }
                } else {
                    // Releasing after a swipe ends it and never produces a tap.
                    onSwipeEnd();
                    swipeMode = 0;
                }
                break;
        }
        // Every event is consumed, so the view keeps receiving the move and up events of the
        // gesture.
        return true;
    }
}
