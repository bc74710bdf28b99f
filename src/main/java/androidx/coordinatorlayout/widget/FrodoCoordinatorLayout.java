package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * CoordinatorLayout that holds the app's overlay sheets (an app class that sits in the AndroidX
 * package). While isDragging is set (a drag that began on another view and is forwarded here) it
 * takes every touch, so its sheet behavior follows the finger.
 */
public class FrodoCoordinatorLayout extends CoordinatorLayout {

    public boolean isDragging;

    public FrodoCoordinatorLayout(Context context) {
        super(context);
    }

    public FrodoCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrodoCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isDragging || super.onInterceptTouchEvent(ev);
    }
}
