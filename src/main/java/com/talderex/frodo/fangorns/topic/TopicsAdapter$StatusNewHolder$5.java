package com.talderex.frodo.fangorns.topic;

import android.view.View;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.User;

class TopicsAdapter$StatusNewHolder$5 implements View.OnClickListener {
    final TopicsAdapter.StatusNewHolder this$1;
    final Status val$status;
    final User val$user;

    TopicsAdapter$StatusNewHolder$5(TopicsAdapter.StatusNewHolder this$1, User user, Status status) {
        this.this$1 = this$1;
        this.val$user = user;
        this.val$status = status;
    }

    @Override
    public void onClick(View view) {
        // Opens the user's page, then tracks the avatar click under "guangbo" with the status
        // author's id.
        Utils.openUri(this.val$user.url);
        TrackUtils.trackAvatarClick(this.this$1.adapter.getContext(), "guangbo", this.val$status.author.id);
    }
}
