package com.talderex.frodo.status.adapter;

import android.view.View;

import com.talderex.frodo.baseproject.status.Status;

/**
 * Close button handler. It dismisses the status captured when the row was bound.
 */
class StatusRecommendAdapter$StatusHolder$3 implements View.OnClickListener {
      final StatusRecommendAdapter.StatusHolder holder;
      final Status status;

    StatusRecommendAdapter$StatusHolder$3(StatusRecommendAdapter.StatusHolder holder, Status status) {
        this.holder = holder;
        this.status = status;
    }

    @Override
    public void onClick(View view) {
        holder.adapter.dismissStatus(status);
    }
}
