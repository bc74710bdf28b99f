/*
 * Task callback that removes several feed items at once, using a list of indices produced by the
 * task.
 */
package com.talderex.frodo.status.adapter;

import android.os.Bundle;

import com.mcxiaoke.next.task.SimpleTaskCallback;

import java.util.List;

class StatusFeedAdapter$RemoveIndicesCallback extends SimpleTaskCallback {

    @Override
    public void onTaskSuccess(Object result, Bundle progresses) {
        final List<Integer> indices = (List<Integer>) result;
        // Each removal shifts later items down by one, so offset counts the removals made so far.
        // With indices 2 and 5, item 2 goes first, then 5 - 1 = 4 is removed; this holds only when
        // the indices are ascending.
        int offset = 0;
        // A null or empty result does nothing.
        if (indices == null || indices.size() == 0)
            return;
        for (Integer index : indices) {
            index = index - offset;
            // Out-of-range indices are skipped without raising offset.
            if (adapter.data != null && adapter.data.size() > index) {
                adapter.removeItemAt(index);
                offset++;
            }
        }

    }

    StatusFeedAdapter$RemoveIndicesCallback(StatusFeedAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    final StatusFeedAdapter adapter;
}
