/*
 * A LinearLayout that intercepts every touch event, so its child views never receive touches.
 */
package com.talderex.frodo.subject.structure.scrennshot;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ShareContentView extends LinearLayout {
    public ShareContentView(Context c) {
        super(c);
    }

    /**
     * 拦截所有触摸事件.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
