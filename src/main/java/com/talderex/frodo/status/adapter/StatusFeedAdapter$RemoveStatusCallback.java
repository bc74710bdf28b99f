/*
 * Task callback that removes one status from the feed at the index the task returned, then updates
 * the status it points to.
 */
package com.talderex.frodo.status.adapter;

import android.os.Bundle;

import com.talderex.frodo.baseproject.status.Status;
import com.mcxiaoke.next.task.SimpleTaskCallback;

class StatusFeedAdapter$RemoveStatusCallback extends SimpleTaskCallback {

    @Override
    public void onTaskSuccess(Object result, Bundle progresses) {
        Integer index = (Integer) result;
        // A null index, null data, or an index at or beyond the size does nothing, including no
        // count update.
        if (index != null && adapter.data != null && adapter.data.size() > index) {
            adapter.removeItemAt(index);
            // 如果该状态是转发状态，则更新原状态计数
            if (status.parentStatus != null) {
                adapter.updateStatusById(status.parentStatus.id, true, -1);
            } else if (status.resharedStatus != null) {
                adapter.updateStatusById(status.resharedStatus.id, true, -1);
            }
        }

    }

    StatusFeedAdapter$RemoveStatusCallback(StatusFeedAdapter adapter,
            Status status) {
        super();
        this.adapter = adapter;
        this.status = status;
    }

    final StatusFeedAdapter adapter;
    final Status status;
}
