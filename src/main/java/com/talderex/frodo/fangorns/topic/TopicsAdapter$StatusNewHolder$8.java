package com.talderex.frodo.fangorns.topic;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.fangorns.topic.model.GalleryTopicItem;
import com.talderex.frodo.fangorns.topic.model.TopicStatus;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.Res;

class TopicsAdapter$StatusNewHolder$8 implements Listener<Object> {
    final TopicsAdapter.StatusNewHolder this$1;
    final GalleryTopicItem val$item;

    TopicsAdapter$StatusNewHolder$8(TopicsAdapter.StatusNewHolder this$1, GalleryTopicItem galleryTopicItem) {
        this.this$1 = this$1;
        this.val$item = galleryTopicItem;
    }

    @Override
    public void onSuccess(Object o) {
        // After a successful delete, the toast is shown and the item is removed from the list.
        // Only then is a status item's status passed to the adapter.
        Toaster.showTextInWindow(this.this$1.adapter.getContext(), Res.getStringById(R.string.toaster_delete_success), null, null);
        this.this$1.adapter.removeItem(this.val$item);
        if (this.val$item.target instanceof TopicStatus) {
            TopicsAdapter.access$4300(this.this$1.adapter, ((TopicStatus) this.val$item.target).status);
        }
    }
}
