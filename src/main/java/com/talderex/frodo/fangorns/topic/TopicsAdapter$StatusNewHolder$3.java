/*
 * Touch listener that turns a touch into a click on the stored listener. This happens only when
 * the holder's gesture detector reports the event and no image of the holder's list lies under the
 * touch point.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.MotionEvent;
import android.view.View;

class TopicsAdapter$StatusNewHolder$3 implements View.OnTouchListener {
    final TopicsAdapter.StatusNewHolder holder;
    final View.OnClickListener listener;

    TopicsAdapter$StatusNewHolder$3(TopicsAdapter.StatusNewHolder holder, View.OnClickListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Events the detector does not report return false, so the view keeps its normal touch
        // handling.
        if (!this.holder.gestureDetector.onTouchEvent(event)) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Taps on an image are left to the image list itself.
        if (this.holder.recyclerView.findChildViewUnder(x, y) != null) {
            return false;
        }
        // The touched view is passed as the click source, and returning true marks the event as
        // consumed.
        this.listener.onClick(v);
        return true;
    }
}
