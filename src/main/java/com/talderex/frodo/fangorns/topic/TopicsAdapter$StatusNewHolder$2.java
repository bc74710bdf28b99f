package com.talderex.frodo.fangorns.topic;

import android.view.View;

import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.topic.model.TopicStatus;
import com.talderex.frodo.utils.LogUtils;

/**
 * Opens the status, then reports the click. The type is "status_video" when the status has video
 * info, otherwise the item's own type.
 */
class TopicsAdapter$StatusNewHolder$2 implements View.OnClickListener {
    final TopicsAdapter.StatusNewHolder this$1;
    final Status val$baseStatus;
    final TopicStatus val$topicStatus;

    TopicsAdapter$StatusNewHolder$2(TopicsAdapter.StatusNewHolder this$1, Status status, TopicStatus topicStatus) {
        this.this$1 = this$1;
        this.val$baseStatus = status;
        this.val$topicStatus = topicStatus;
    }

    @Override
    public void onClick(View v) {
        LogUtils.debug("TopicsAdapter", "StatusNewHolder item onClick");
        Utils.openUri(this.val$baseStatus.uri);
        // Missing or empty video info counts as no video.
        if (this.val$baseStatus == null || this.val$baseStatus.videoInfo == null || this.val$baseStatus.videoInfo.isEmpty()) {
            TopicsAdapter.access$3500(this.this$1.adapter, this.val$baseStatus.id, this.val$topicStatus.type);
            return;
        }
        TopicsAdapter.access$3500(this.this$1.adapter, this.val$baseStatus.id, "status_video");
    }
}
