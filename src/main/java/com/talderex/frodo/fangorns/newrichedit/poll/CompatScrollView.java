/*
 * A ScrollView that reports touch-driven start and stop of scrolling, and every scroll offset
 * change, to one optional listener. onTouchEvent maps a finger going down to onScrollStarted and
 * lifting or cancelling to onScrollStopped, then still hands the event to ScrollView so scrolling
 * behaves as usual. onScrollChanged forwards new and old offsets after the superclass has handled
 * them. SimpleOnScrollListener supplies empty callbacks so a caller overrides only what it needs.
 */
package com.talderex.frodo.fangorns.newrichedit.poll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CompatScrollView extends ScrollView {
    /**
     * Null until setOnScrollListener is called; every callback checks it, so setting null turns
     * reporting off.
     */
    private OnScrollListener listener;

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    public CompatScrollView(Context context) {
        super(context);
    }

    public CompatScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction() keeps the pointer-index bits, so only plain DOWN, UP and CANCEL match.
        // ACTION_CANCEL also reaches onScrollStopped.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (null != listener) {
                    listener.onScrollStarted(this);
                }
                break;

            case MotionEvent.ACTION_UP:
            // onScrollStopped marks the touch ending, not the motion ending: after UP a fling can
            // keep producing onScrollChange calls.
            case MotionEvent.ACTION_CANCEL:
                if (null != listener) {
                    listener.onScrollStopped(this);
                }
                break;

        }
        // The superclass result is returned, so the listener can observe touches but never consume
        // them.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the listener is called after ScrollView has processed the
        // change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != listener) {
            listener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollListener {
        void onScrollStarted(ScrollView view);
        void onScrollChange(ScrollView view, int l, int t, int oldl, int oldt);
        void onScrollStopped(ScrollView view);
    }

    /**
     * Abstract only so that it must be subclassed; each method is an empty default.
     */
    public static abstract class SimpleOnScrollListener implements OnScrollListener {

        @Override
        public void onScrollStarted(ScrollView view) {
        }

        @Override
        public void onScrollChange(ScrollView view, int l, int t, int oldl, int oldt) {
        }

        @Override
        public void onScrollStopped(ScrollView view) {
        }

    }

}
