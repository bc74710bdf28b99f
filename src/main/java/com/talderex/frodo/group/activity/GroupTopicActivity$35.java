package com.talderex.frodo.group.activity;

import android.content.DialogInterface;

/**
 * Dialog button listener whose only action is to dismiss the dialog it was clicked in.
 */
class GroupTopicActivity$35 implements DialogInterface.OnClickListener {
    final GroupTopicActivity activity;

    GroupTopicActivity$35(GroupTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
