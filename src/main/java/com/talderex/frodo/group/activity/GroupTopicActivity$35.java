package com.talderex.frodo.group.activity;

import android.content.DialogInterface;

class GroupTopicActivity$35 implements DialogInterface.OnClickListener {
    final GroupTopicActivity this$0;

    GroupTopicActivity$35(GroupTopicActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This choice only closes the dialog and takes no other action.
        dialog.dismiss();
    }
}
