/*
 * Lets an outside handler take over touches. Once a delegate is set, every event is intercepted
 * from the children and offered to it first. RelativeLayout's normal handling runs only when the
 * delegate returns false.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchDelegateRelativeLayout extends RelativeLayout {

    public interface TouchDelegate {
        boolean handleTouchEvent(MotionEvent event);
    }

    public TouchDelegate touchDelegate;

    public TouchDelegateRelativeLayout(Context context) {
        super(context);
    }

    public TouchDelegateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchDelegate(TouchDelegate touchDelegate) {
        // Null is ignored, so this setter cannot remove a delegate once one is set.
        if (touchDelegate != null) {
            this.touchDelegate = touchDelegate;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchDelegate != null) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDelegate != null && touchDelegate.handleTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
