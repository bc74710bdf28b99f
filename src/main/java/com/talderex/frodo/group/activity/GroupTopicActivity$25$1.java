package com.talderex.frodo.group.activity;

import android.content.DialogInterface;

import com.talderex.frodo.group.model.GroupTopic;

class GroupTopicActivity$25$1 implements DialogInterface.OnClickListener {
    final GroupTopicActivity$25 listener;

    GroupTopicActivity$25$1(GroupTopicActivity$25 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // isLocked is read when the dialog is confirmed, not when it was built. The same request
        // locks an unlocked topic and unlocks a locked one.
        if (!this.listener.activity.data.isLocked) {
            this.listener.activity.requestLockTopic();
        } else {
            this.listener.activity.requestLockTopic();
        }
    }
}
