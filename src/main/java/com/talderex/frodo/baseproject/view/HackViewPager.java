/*
 * ViewPager whose touch paging can be switched off, and which leaves touches over one chosen child
 * to that child. Both touch hooks test the event against that child's hit rectangle and return
 * false on a hit, so the pager neither intercepts nor consumes it. Otherwise they defer to
 * ViewPager only while paging is enabled. setCurrentItem(int) takes its animation flag from
 * animateSwitch.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 支持屏蔽滑动Slide和切换的Viewpager
 */
public class HackViewPager extends ViewPager {
    private boolean pagingEnabled = true;
    private boolean animateSwitch = true;

    /**
     * When set, touches inside this view's hit rectangle are never claimed by the pager; null
     * turns the check off.
     */
    private View priorTouchChild;
    private Rect hitRect;

    public HackViewPager(Context context) {
        super(context);
    }

    public HackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (priorTouchChild != null) {
                if (hitRect == null) {
                    hitRect = new Rect();
                }
                // getHitRect fills the rectangle in parent coordinates, which match the event's
                // coordinates when the prior child sits directly in this pager.
                priorTouchChild.getHitRect(hitRect);
                if (hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                    return false;
                }
            }
            return this.pagingEnabled && super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (priorTouchChild != null) {
                if (hitRect == null) {
                    hitRect = new Rect();
                }
                priorTouchChild.getHitRect(hitRect);
                if (hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                    return false;
                }
            }
            return this.pagingEnabled && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public void setAnimateSwitch(boolean animateSwitch) {
        this.animateSwitch = animateSwitch;
    }

    public void setPriorTouchChild(View priorTouchChild) {
        this.priorTouchChild = priorTouchChild;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, animateSwitch);
    }
}
