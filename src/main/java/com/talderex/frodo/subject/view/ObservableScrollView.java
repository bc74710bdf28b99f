/*
 * A ScrollView that, when interceptEnabled is true, stops claiming touch streams that turn into
 * mostly horizontal drags, so its children can handle them. It records the down position and
 * compares later move offsets against the system touch slop. interceptEnabled starts false, and in
 * that state interception is left entirely to ScrollView.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	private ScrollViewListener listener = null;
	/**
	 * Scaled touch slop in pixels from ViewConfiguration, the distance a move must exceed before
	 * it counts as a drag.
	 */
	private int touchSlop;

	private float downX;
	private float downY;

	private boolean interceptEnabled = false;

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();

	}

	public ObservableScrollView(Context context) {
		this(context, null, 0);
	}

	public void setScrollViewListener(ScrollViewListener listener){
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (! interceptEnabled) {
			return super.onInterceptTouchEvent(ev);
		}

		final int action = ev.getAction();
		MotionEvent event = MotionEvent.obtain(ev);

		switch(action){
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Example: with a slop of 16, a move of dx 30 and dy 10 returns false so a child
				// keeps the gesture, while dx 12 falls through to ScrollView.
				float dx = Math.abs(event.getX() - downX);
				float dy = Math.abs(event.getY() - downY);
				// let horizontal drags pass through to the children
				if (dx > touchSlop && dx > dy) {
					return false;
				}
		}

		return super.onInterceptTouchEvent(event);
	}

	public interface ScrollViewListener {

	}

}
