/*
 * Over-scroll state listener on the recommended-users strip. It opens the user search page when
 * the state moves from 2 to 3 while the bezier view is past its threshold.
 */
package com.talderex.frodo.status.adapter;

import android.app.Activity;

import com.talderex.frodo.fangorns.bezier.IOverScrollStateListener;
import com.talderex.frodo.uri.UriDispatcher;

class StatusFeedAdapter$RecUsersHolder$BezierStateListener implements IOverScrollStateListener {
    StatusFeedAdapter$RecUsersHolder$BezierStateListener(StatusFeedAdapter.RecUsersHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onOverScrollStateChange(int oldState, int newState) {
        // Acts only on the change from state 2 to state 3, and only when the bezier view reports
        // reachedThreshold; every other transition is ignored.
        if (newState == 3 && oldState == 2 && holder.bezierView.reachedThreshold) {
            UriDispatcher.open((Activity) holder.adapter.context, "douban://talderex.com/status/search_user");
            // Navigation is started before the click is reported to the adapter.
            StatusFeedAdapter.onSearchUserClick(holder.adapter);
        }

    }

    final StatusFeedAdapter.RecUsersHolder holder;
}
