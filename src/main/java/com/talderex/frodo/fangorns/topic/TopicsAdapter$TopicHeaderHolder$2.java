package com.talderex.frodo.fangorns.topic;

import android.text.TextUtils;

import com.talderex.frodo.baseproject.view.NavTabsView;
import com.talderex.frodo.fangorns.model.NavTab;

class TopicsAdapter$TopicHeaderHolder$2 implements NavTabsView.OnClickNavTabInterface {
    final TopicsAdapter.TopicHeaderHolder this$1;

    TopicsAdapter$TopicHeaderHolder$2(TopicsAdapter.TopicHeaderHolder this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onClickNavTab(NavTab navTab) {
        // Tapping the tab that is already selected does nothing.
        if (!TextUtils.equals(this.this$1.adapter.selectedNavId, navTab.id)) {
            // The adapter's id and the tab view's selection change before the listener is told.
            this.this$1.adapter.selectedNavId = navTab.id;
            this.this$1.mItemNavTabsView.setSelectNavId(navTab.id);
            // The listener or what it holds may be null, and then only the selection changes.
            if (this.this$1.adapter.navTabListener != null && this.this$1.adapter.navTabListener.get() != null) {
                this.this$1.adapter.navTabListener.get().onNavTabChanged(navTab.id);
            }
        }
    }
}
