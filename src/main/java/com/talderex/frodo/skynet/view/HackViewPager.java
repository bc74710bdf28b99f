/*
 * A ViewPager that can stop paging and that leaves touches over one chosen view to that view. Both
 * touch handlers first test the event's raw screen point against that view's on-screen bounds.
 * Otherwise they defer to the stock pager only while pagingEnabled is true.
 */
package com.talderex.frodo.skynet.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 这个ViewPager可以禁掉swipe,并且priorTouchChild区域内的touch事件不被拦截,可以继续发送给子view
 */
public class HackViewPager extends ViewPager {

    private boolean pagingEnabled = true;
    private boolean animateSwitch = true;

    public HackViewPager(Context context) {
        super(context);
    }

    public HackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Returning false leaves the event unconsumed by the pager, so the child under the
            // finger keeps it.
            if (isTouchOnPriorChild(event)) {
                return false;
            }

            return this.pagingEnabled && super.onTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            // An IllegalArgumentException from the stock handling is printed and the event is
            // reported as unhandled instead of propagating.
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            if (isTouchOnPriorChild(event)) {
                return false;
            }

            return this.pagingEnabled && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * The rectangle is rebuilt from getLocationOnScreen on every event, so it follows scrolling
     * and relayout. For example, a child at (100, 200) sized 300x50 covers x 100 to 399 and y 200
     * to 249, and a raw touch at (150, 220) falls inside.
     */
    private boolean isTouchOnPriorChild(MotionEvent event) {
        if (priorTouchChild != null) {
            priorTouchChild.getLocationOnScreen(priorTouchLocation);
            priorTouchRect.left = priorTouchLocation[0];
            priorTouchRect.top = priorTouchLocation[1];
            priorTouchRect.right = priorTouchLocation[0] + priorTouchChild.getWidth();
            priorTouchRect.bottom = priorTouchLocation[1] + priorTouchChild.getHeight();
            return priorTouchRect.contains((int) event.getRawX(), (int) event.getRawY());
        } else {
            return false;
        }
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public void setAnimateSwitch(boolean animate) {
        this.animateSwitch = animate;
    }

    private Rect priorTouchRect;
    private int[] priorTouchLocation;
    private View priorTouchChild;

    /**
     * Passing null turns the check off. The buffers are allocated only here, and
     * isTouchOnPriorChild reads them only when a child is set.
     */
    public void setPriorTouchChild(View child) {
        this.priorTouchChild = child;
        this.priorTouchLocation = new int[2];
        this.priorTouchRect = new Rect();
    }

    @Override
    public void setCurrentItem(int item) {
        // Routes the one-argument call through animateSwitch; calls to the two-argument overload
        // bypass it.
        super.setCurrentItem(item, animateSwitch);
    }
}
