/*
 * Error callback for a recommended-user row's network request. On any error it re-enables the
 * row's close view and returns true, whatever the error was.
 */
package com.talderex.frodo.status.adapter;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

class StatusFeedAdapter$RecUserItemHolder$ErrorDismissListener implements ErrorListener {
    StatusFeedAdapter$RecUserItemHolder$ErrorDismissListener(StatusFeedAdapter.RecUserItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onError(FrodoError error) {
        holder.close.setEnabled(true);
        return true;
    }

    final StatusFeedAdapter.RecUserItemHolder holder;
}
