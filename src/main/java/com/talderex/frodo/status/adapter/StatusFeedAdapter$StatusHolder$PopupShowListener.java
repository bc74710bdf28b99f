/*
 * Shows a status row's popup menu on click.
 */
package com.talderex.frodo.status.adapter;

import android.view.View;

class StatusFeedAdapter$StatusHolder$PopupShowListener implements View.OnClickListener {
    StatusFeedAdapter$StatusHolder$PopupShowListener(StatusFeedAdapter.StatusHolder holder, StatusFeedAdapter.StatusHolder popupHolder) {
        this.holder = holder;
        this.popupHolder = popupHolder;
    }

    @Override
    public void onClick(View v) {
        // The menu is read from popupHolder, which may be a different holder than holder. A null
        // menu means the click does nothing.
        if (popupHolder.popupMenu != null) {
            popupHolder.popupMenu.show();
        }
    }

    final StatusFeedAdapter.StatusHolder holder;
    final StatusFeedAdapter.StatusHolder popupHolder;
}
