/*
 * A NestedScrollView that hands each touch event to an optional interceptor before its own
 * scrolling runs. The interceptor only observes: the return value still comes from the superclass.
 */
package com.talderex.frodo.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

import java.lang.ref.WeakReference;

public class TouchableNestedScrollView extends NestedScrollView {

    /**
     * Held weakly, so this view does not keep the interceptor alive; once it is collected, events
     * are simply no longer forwarded.
     */
    private WeakReference<TouchInterceptor> interceptorRef;

    public TouchableNestedScrollView(Context context) {
        super(context);
    }

    public TouchableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null argument is ignored, so an interceptor set earlier stays in place.
     */
    public void setTouchInterceptor(TouchInterceptor interceptor) {
        if (interceptor != null) {
            this.interceptorRef = new WeakReference<>(interceptor);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (interceptorRef != null && interceptorRef.get() != null) {
            interceptorRef.get().onTouch(ev);
        }

        return super.onTouchEvent(ev);
    }

    public interface TouchInterceptor {

        void onTouch(MotionEvent ev);
    }
}
