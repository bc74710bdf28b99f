/*
 * Confirm-button handler that passes the checkbox state to showDeleteReasonDialog.
 */
package com.talderex.frodo.group.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

class GroupTopicActivity$11 implements DialogInterface.OnClickListener {
    final GroupTopicActivity activity;
    final CheckBox checkBox;

    GroupTopicActivity$11(GroupTopicActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The box is read when the button is pressed, so a change made after the dialog opened
        // still counts.
        this.activity.showDeleteReasonDialog(this.checkBox.isChecked());
    }
}
