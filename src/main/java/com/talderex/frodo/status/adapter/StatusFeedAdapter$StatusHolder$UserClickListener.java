package com.talderex.frodo.status.adapter;

import android.app.Activity;
import android.view.View;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.Tracker;

/**
 * Opens a status author's profile from a feed row and records the click twice. It first logs an
 * avatar click with source "guangbo" and the user id, then a page view.
 */
class StatusFeedAdapter$StatusHolder$UserClickListener implements View.OnClickListener {
    StatusFeedAdapter$StatusHolder$UserClickListener(StatusFeedAdapter.StatusHolder holder, User user) {
        this.holder = holder;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        // user must be non-null and the adapter context must be an Activity.
        UriDispatcher.open((Activity) holder.adapter.context, user.uri);
        TrackUtils.trackAvatarClick(holder.adapter.context, "guangbo", user.id);
        // The page-view event is recorded after navigation and the avatar event, in that order.
        Tracker.trackPageView(holder.adapter.context, "click_guangbo_user");
    }

    final StatusFeedAdapter.StatusHolder holder;
    final User user;
}
