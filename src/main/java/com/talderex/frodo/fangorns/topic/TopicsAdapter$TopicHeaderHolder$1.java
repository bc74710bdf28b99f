package com.talderex.frodo.fangorns.topic;

import android.view.ViewTreeObserver;

class TopicsAdapter$TopicHeaderHolder$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    final TopicsAdapter.TopicHeaderHolder this$1;

    TopicsAdapter$TopicHeaderHolder$1(TopicsAdapter.TopicHeaderHolder this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onGlobalLayout() {
        // Records the header card height once after layout. The listener then removes itself, so
        // later layouts do not overwrite the value.
        this.this$1.adapter.headerHeight = this.this$1.mHeaderCardContainer.getMeasuredHeight();
        this.this$1.mHeaderCardContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
