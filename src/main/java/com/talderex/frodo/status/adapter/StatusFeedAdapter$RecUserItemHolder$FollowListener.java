/*
 * Success callback for a recommended-user request. It removes the user from the row list,
 * collapses the row with a short scale animation, and drops the whole recommendation block once no
 * users remain.
 */
package com.talderex.frodo.status.adapter;

import android.os.Handler;
import android.view.View;
import android.view.animation.ScaleAnimation;

import com.talderex.frodo.network.Listener;
import com.talderex.frodo.status.model.StatusRecUsersItem;
import com.talderex.frodo.status.model.feed.BaseStatusFeedItem;

class StatusFeedAdapter$RecUserItemHolder$FollowListener implements Listener {
    StatusFeedAdapter$RecUserItemHolder$FollowListener(StatusFeedAdapter.RecUserItemHolder holder, StatusRecUsersItem item, BaseStatusFeedItem baseItem) {
        this.holder = holder;
        this.item = item;
        this.baseItem = baseItem;
    }

    @Override
    public void onSuccess(Object result) {
        StatusRecUsersItem user = (StatusRecUsersItem) result;
        // A null result returns at once, leaving close as it was and the row in place.
        if (user == null) {
            return;
        }

        // removeUser is called only when the users adapter reports the item as removable.
        if (holder.usersAdapter.isRemovable(item)) {
            holder.usersAdapter.removeUser(item);
        }

        holder.close.setEnabled(true);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Scales from full size to zero on both axes, pivoting on the view's own centre
                // (relative-to-self 0.5, 0.5), over 150 ms.
                ScaleAnimation animation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1, 0.5F, 1, 0.5F);
                animation.setDuration(150L);
                // The view is set GONE before the animation starts.
                holder.rootView.setVisibility(View.GONE);
                holder.rootView.startAnimation(animation);
            }
        }, 10L);
        // This emptiness check runs right after posting, before the delayed animation has played.
        if (holder.usersAdapter.getUsers() == null || holder.usersAdapter.getUserCount() == 0) {
            holder.adapter.removeRecUsersItem(baseItem);
        }
    }

    final StatusFeedAdapter.RecUserItemHolder holder;
    final StatusRecUsersItem item;
    final BaseStatusFeedItem baseItem;
}
