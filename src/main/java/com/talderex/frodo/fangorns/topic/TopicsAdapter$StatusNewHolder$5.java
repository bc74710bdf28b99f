/*
 * Click listener on an author avatar that opens the user's url. It then tracks an avatar click
 * with the source label "guangbo" and the status author's id, read from the separate status field.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.User;

class TopicsAdapter$StatusNewHolder$5 implements View.OnClickListener {
    final TopicsAdapter.StatusNewHolder holder;
    final Status status;
    final User user;

    TopicsAdapter$StatusNewHolder$5(TopicsAdapter.StatusNewHolder holder, User user, Status status) {
        this.holder = holder;
        this.user = user;
        this.status = status;
    }

    @Override
    public void onClick(View view) {
        Utils.openUri(this.user.url);
        TrackUtils.trackAvatarClick(this.holder.adapter.getContext(), "guangbo", this.status.author.id);
    }
}
