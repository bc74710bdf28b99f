package com.talderex.frodo.status.adapter;

import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.network.Listener;

/**
 * On success, removes the given status from the adapter.
 */
class StatusRecommendAdapter$2 implements Listener {
    final StatusRecommendAdapter adapter;
    final Status status;
    
    StatusRecommendAdapter$2(StatusRecommendAdapter adapter, Status status) {
        this.adapter = adapter;
        this.status = status;
    }

    @Override
    public void onSuccess(Object o) {
        int index = adapter.indexOf(status);
        if (index != -1) {
            // Rows sit one past list indices, so index 2 is row 3. When only one item is left, the
            // whole adapter is cleared instead.
            int position = index + 1;
            if (adapter.getData() != null && position <= adapter.getData().size() && adapter.getData().size() != 1) {
                adapter.getData().remove(index);
                adapter.notifyItemRemoved(position);
            } else {
                adapter.clearAll();
            }
        }
    }
}
