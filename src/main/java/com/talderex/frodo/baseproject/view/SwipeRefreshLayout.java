/*
 * A pull-to-refresh container that uses a spinner palette alternating an accent color with
 * transparent, and that does not take over gestures drifting sideways, leaving them to its
 * children. The touch slop is read once in init and compared with the horizontal distance from the
 * last down event.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.talderex.frodo.baseproject.R;
import com.talderex.rexxar.utils.AppContext;

public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    private int touchSlop;
    private float lastDownX;
    public SwipeRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setColorSchemeResources(R.color.douban_green,
                android.R.color.transparent,
                R.color.douban_green,
                android.R.color.transparent);
    }

    /**
     * The spinner cycles through these four colors in order, so the accent color alternates with
     * transparent.
     */
    public void setMainColor(int color) {
        setColorSchemeColors(
                color,
                getResources().getColor(android.R.color.transparent),
                color,
                getResources().getColor(android.R.color.transparent));
    }

    public void setMainColorRes(int res) {
        setMainColor(AppContext.getInstance().getResources().getColor(res));
    }

    @Override
    public final boolean canChildScrollUp() {
        return super.canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                final float eventX = event.getX();
                float xDiff = Math.abs(eventX - lastDownX);
                // Example: with a slop of 24 px, a down at x=100 and a move to x=130 give 30 > 24,
                // so the move is not intercepted; the vertical distance is never checked.
                if (xDiff > touchSlop) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(event);
    }

}
