/*
 * Callable that looks up one status in the adapter's feed. It delegates to
 * StatusFeedAdapter.findStatusIndex with the stored adapter and status and returns that result as
 * Object.
 */
package com.talderex.frodo.status.adapter;

import com.talderex.frodo.baseproject.status.Status;

import java.util.concurrent.Callable;

class StatusFeedAdapter$StatusIndexCallable implements Callable {
    StatusFeedAdapter$StatusIndexCallable(StatusFeedAdapter adapter, Status status) {
        this.adapter = adapter;
        this.status = status;
    }

    @Override
    public Object call() {
        return StatusFeedAdapter.findStatusIndex(adapter, status);
    }

    final StatusFeedAdapter adapter;
    final Status status;
}
