/*
 * Success listener for a request about one list item. It shows the delete-success toast, removes
 * the item from the adapter, and, when the item's target is a TopicStatus, passes its status to
 * TopicsAdapter.access$4300.
 */
package com.talderex.frodo.fangorns.topic;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.fangorns.topic.model.GalleryTopicItem;
import com.talderex.frodo.fangorns.topic.model.TopicStatus;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.Res;

class TopicsAdapter$StatusNewHolder$8 implements Listener<Object> {
    final TopicsAdapter.StatusNewHolder holder;
    final GalleryTopicItem item;

    TopicsAdapter$StatusNewHolder$8(TopicsAdapter.StatusNewHolder holder, GalleryTopicItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onSuccess(Object o) {
        Toaster.showTextInWindow(this.holder.adapter.getContext(), Res.getStringById(R.string.toaster_delete_success), null, null);
        // Removal happens for every target kind, and only the follow-up call is limited to
        // TopicStatus targets.
        this.holder.adapter.removeItem(this.item);
        if (this.item.target instanceof TopicStatus) {
            TopicsAdapter.access$4300(this.holder.adapter, ((TopicStatus) this.item.target).status);
        }
    }
}
