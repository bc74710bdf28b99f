package com.talderex.frodo.fangorns.topic;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes taps on the row to the click listener, except taps that land on an image.
 */
class TopicsAdapter$StatusNewHolder$3 implements View.OnTouchListener {
    final TopicsAdapter.StatusNewHolder this$1;
    final View.OnClickListener val$listener;

    TopicsAdapter$StatusNewHolder$3(TopicsAdapter.StatusNewHolder this$1, View.OnClickListener onClickListener) {
        this.this$1 = this$1;
        this.val$listener = onClickListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only events the gesture detector reports as handled go on. Returning false leaves the
        // rest to normal touch handling.
        if (!this.this$1.gestureDetector.onTouchEvent(event)) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Taps on an image are left to the image list itself.
        if (this.this$1.recyclerView.findChildViewUnder(x, y) != null) {
            return false;
        }
        this.val$listener.onClick(v);
        return true;
    }
}
