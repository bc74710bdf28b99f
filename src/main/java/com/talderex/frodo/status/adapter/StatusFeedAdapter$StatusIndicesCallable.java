/*
 * Callable that delegates to StatusFeedAdapter.findStatusIndices with the stored adapter and
 * status. It returns the result unchanged as Object, so the search can run as a task.
 */
package com.talderex.frodo.status.adapter;

import com.talderex.frodo.baseproject.status.Status;

import java.util.concurrent.Callable;

class StatusFeedAdapter$StatusIndicesCallable implements Callable {
    StatusFeedAdapter$StatusIndicesCallable(StatusFeedAdapter adapter, Status status) {
        this.adapter = adapter;
        this.status = status;
    }

    @Override
    public Object call() {
        return StatusFeedAdapter.findStatusIndices(adapter, status);
    }

    final StatusFeedAdapter adapter;
    final Status status;
}
