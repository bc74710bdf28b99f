package com.talderex.frodo.group.activity;

import android.content.DialogInterface;

import com.talderex.frodo.group.model.GroupTopic;

class GroupTopicActivity$25$1 implements DialogInterface.OnClickListener {
    final GroupTopicActivity$25 this$1;

    GroupTopicActivity$25$1(GroupTopicActivity$25 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // isLocked is read when the dialog is confirmed, not when it was built. The same request
        // locks an unlocked topic and unlocks a locked one.
        if (!this.this$1.activity.data.isLocked) {
            this.this$1.activity.requestLockTopic();
        } else {
            this.this$1.activity.requestLockTopic();
        }
    }
}
