/*
 * Global-layout listener that stores the measured height of the header card container in the
 * adapter's headerHeight. It then unregisters itself, so the height is taken only at the first
 * layout pass after it is added.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.ViewTreeObserver;

class TopicsAdapter$TopicHeaderHolder$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    final TopicsAdapter.TopicHeaderHolder holder;

    TopicsAdapter$TopicHeaderHolder$1(TopicsAdapter.TopicHeaderHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onGlobalLayout() {
        this.holder.adapter.headerHeight = this.holder.mHeaderCardContainer.getMeasuredHeight();
        this.holder.mHeaderCardContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
