/*
 * A ListView that keeps exceptions thrown by the framework during accessibility setup and touch
 * interception from escaping. When interception is enabled, it can also let horizontal drags pass
 * through instead of claiming them for vertical scrolling.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;

public class FrodoListView extends ListView {

    private boolean interceptEnabled = false;
    private int touchSlop;

    private float downX;
    private float downY;

    public FrodoListView(Context context) {
        super(context);
    }

    public FrodoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onInitializeAccessibilityNodeInfoForItem(View host, int position, AccessibilityNodeInfo info) {
        // Any exception from the superclass is swallowed here, so a failure while filling in an
        // item's node does not crash the list.
        try {
            super.onInitializeAccessibilityNodeInfoForItem(host, position, info);
        } catch (Exception e){

        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        try {
            super.onInitializeAccessibilityNodeInfo(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptEnabled) {
            MotionEvent copyEvent = MotionEvent.obtain(ev);
            switch (copyEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(copyEvent.getX() - downX);
                    float dy = Math.abs(copyEvent.getY() - downY);
                    copyEvent.recycle();
                    // A move counts as a horizontal drag once it is wider than touchSlop and wider
                    // than it is tall. For example, dx 30 and dy 10 qualify whenever touchSlop is
                    // below 30, and returning false leaves the gesture to the children.
                    if (dx > touchSlop && dx > dy) {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    downX = copyEvent.getX();
                    downY = copyEvent.getY();
                    copyEvent.recycle();
                    break;
                default:
                    break;
            }
        }

        // If the superclass throws, the list does not intercept, and the event goes on to its
        // children.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
