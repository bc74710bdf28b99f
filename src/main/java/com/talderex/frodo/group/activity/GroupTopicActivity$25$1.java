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
        // isLocked is read when the dialog is confirmed, not when it was built. Unlocked calls
        // access$8200, locked calls access$8300.
        if (!((GroupTopic) this.this$1.activity.data).isLocked) {
            GroupTopicActivity.access$8200(this.this$1.activity);
        } else {
            GroupTopicActivity.access$8300(this.this$1.activity);
        }
    }
}
