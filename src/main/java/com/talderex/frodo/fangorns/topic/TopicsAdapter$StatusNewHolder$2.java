/*
 * Click listener for a status row that logs the click, opens the status uri, and reports the click
 * through TopicsAdapter.access$3500 with the status id. The reported type is "status_video" when
 * the status has non-empty videoInfo, and the TopicStatus type otherwise.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;

import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.topic.model.TopicStatus;
import com.talderex.frodo.utils.LogUtils;

class TopicsAdapter$StatusNewHolder$2 implements View.OnClickListener {
    final TopicsAdapter.StatusNewHolder holder;
    final Status baseStatus;
    final TopicStatus topicStatus;

    TopicsAdapter$StatusNewHolder$2(TopicsAdapter.StatusNewHolder holder, Status baseStatus, TopicStatus topicStatus) {
        this.holder = holder;
        this.baseStatus = baseStatus;
        this.topicStatus = topicStatus;
    }

    @Override
    public void onClick(View v) {
        LogUtils.debug("TopicsAdapter", "StatusNewHolder item onClick");
        // The uri is opened before the type is chosen, so it is opened for video and non-video
        // statuses alike.
        Utils.openUri(this.baseStatus.uri);
        // For example, a status whose videoInfo is present but empty reports the TopicStatus type,
        // not "status_video".
        if (this.baseStatus == null || this.baseStatus.videoInfo == null || this.baseStatus.videoInfo.isEmpty()) {
            TopicsAdapter.access$3500(this.holder.adapter, this.baseStatus.id, this.topicStatus.type);
            return;
        }
        TopicsAdapter.access$3500(this.holder.adapter, this.baseStatus.id, "status_video");
    }
}
