/*
 * Extends StickyListHeadersListView in two ways. Where hardware acceleration is reported as
 * supported, it draws on a software layer. An exception thrown while a touch event is dispatched
 * is printed instead of propagating, and the event is reported as not handled.
 */
package com.talderex.frodo.baseproject.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talderex.frodo.utils.HardwareAccelerateUtil;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StickyListHeadersListViewCompat extends StickyListHeadersListView {

    public StickyListHeadersListViewCompat(Context context) {
        super(context);
        initHardwareLayer();
    }

    public StickyListHeadersListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHardwareLayer();
    }

    /**
     * Both constructors call this, so the view gets the same layer setup however it is created.
     */
    private void initHardwareLayer() {
        if (HardwareAccelerateUtil.isSupported()) {
            // 在硬件加速状态下，强制软件加速
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            // Any Exception from the list's touch handling is caught here; result then stays
            // false, which tells the parent the event was not consumed.
            result = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
