/*
 * A tab view showing an icon and a title. It watches its own touches for double taps. Touch events
 * go through a GestureDetector built after inflation, and that detector's listener reads a weakly
 * held double-click listener and the view's tag. Everything except the constructors depends on
 * onFinishInflate having run.
 */
package com.talderex.movie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.movie.R;

import java.lang.ref.WeakReference;

public class MainTabItem extends RelativeLayout {
    @BindView(R.id.icon)
    ImageView mIcon;

    @BindView(R.id.title)
    TextView mTitle;

    /**
     * Starts as an empty reference rather than null, so get() returns null until a listener is
     * set. The reference is weak, so the tab does not keep the listener's owner alive.
     */
    WeakReference<OnDoubleClickListener> listenerRef = new WeakReference<>(null);


    GestureDetector gestureDetector;
    GestureDetector.SimpleOnGestureListener gestureListener;

    public MainTabItem(Context context) {
        super(context);
    }

    public MainTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);


        // The detector and its listener are created here, not in the constructors. A MainTabItem
        // built without inflation therefore has a null detector, and onTouchEvent would throw on
        // it.
        gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Runs only when a listener is still reachable. The tag, when set, must be an
                // Integer or the cast throws ClassCastException.
                if (listenerRef != null && listenerRef.get() != null) {
                    Object tag = getTag();
                    OnDoubleClickListener listener = listenerRef.get();
                    if (tag != null) {
                        int tabPosition = (Integer) tag;
                    }
                }
                return super.onDoubleTap(e);
            }

        };

        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector only observes the event. Its result is ignored, and the normal touch
        // handling decides the return value, so clicks keep working alongside double-tap
        // detection.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        // A null listener is ignored, so an existing listener cannot be removed through this
        // setter.
        if (listener == null) {
            return;
        }
        listenerRef = new WeakReference<>(listener);
    }

    public void setIconRes(int resId) {
        mIcon.setImageResource(resId);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public interface OnDoubleClickListener {

    }
}
