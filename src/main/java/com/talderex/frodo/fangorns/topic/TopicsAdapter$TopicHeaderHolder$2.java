/*
 * Handles a tap on a nav tab. When the tab id differs from the adapter's selectedNavId, it records
 * the new id, marks that tab selected in the tab view, and tells the nav tab listener about the
 * change if one is still held.
 */
package com.talderex.frodo.fangorns.topic;

import android.text.TextUtils;

import com.talderex.frodo.baseproject.view.NavTabsView;
import com.talderex.frodo.fangorns.model.NavTab;

class TopicsAdapter$TopicHeaderHolder$2 implements NavTabsView.OnClickNavTabInterface {
    final TopicsAdapter.TopicHeaderHolder holder;

    TopicsAdapter$TopicHeaderHolder$2(TopicsAdapter.TopicHeaderHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClickNavTab(NavTab navTab) {
        // TextUtils.equals also treats two nulls as equal, so tapping the tab that is already
        // selected does nothing.
        if (!TextUtils.equals(this.holder.adapter.selectedNavId, navTab.id)) {
            this.holder.adapter.selectedNavId = navTab.id;
            this.holder.mItemNavTabsView.setSelectNavId(navTab.id);
            // The listener is notified only when both navTabListener and the value returned by its
            // get are non-null.
            if (this.holder.adapter.navTabListener != null && this.holder.adapter.navTabListener.get() != null) {
                this.holder.adapter.navTabListener.get().onNavTabChanged(navTab.id);
            }
        }
    }
}
