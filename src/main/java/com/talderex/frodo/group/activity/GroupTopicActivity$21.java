/*
 * Confirm handler for banning the topic author, used without a comment or callback.
 */
package com.talderex.frodo.group.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.talderex.frodo.group.model.GroupTopic;

class GroupTopicActivity$21 implements DialogInterface.OnClickListener {
    final GroupTopicActivity activity;
    final CheckBox checkBox;

    GroupTopicActivity$21(GroupTopicActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // A null author ignores the click. Otherwise a checked box opens the reason dialog with
        // both arguments null. An unchecked or null box requests the ban directly, with false,
        // empty strings and no callback.
        if (this.activity.data.author != null) {
            if ((this.checkBox != null) && (this.checkBox.isChecked())) {
                this.activity.showCommentBanReasonDialog(null, null);
            } else {
                this.activity.requestBanMember(this.activity.data.author.id, false, "", "", null);
            }
        }
    }
}
