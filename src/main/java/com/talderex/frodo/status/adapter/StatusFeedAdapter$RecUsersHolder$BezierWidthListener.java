/*
 * Sets the bezier view's width to the size of a negative over-scroll delta.
 */
package com.talderex.frodo.status.adapter;

import com.talderex.frodo.fangorns.bezier.IOverScrollUpdateListener;

class StatusFeedAdapter$RecUsersHolder$BezierWidthListener implements IOverScrollUpdateListener {
    StatusFeedAdapter$RecUsersHolder$BezierWidthListener(StatusFeedAdapter.RecUsersHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onOverScrollUpdate(float delta) {
        // Zero or positive deltas leave the width unchanged. For a delta of -42.7, the cast gives
        // a width of 42 pixels.
        if (delta < 0) {
            holder.bezierView.getLayoutParams().width = (int) (-delta);
            // requestLayout makes the new width take effect.
            holder.bezierView.requestLayout();
        }

    }

    final StatusFeedAdapter.RecUsersHolder holder;
}
