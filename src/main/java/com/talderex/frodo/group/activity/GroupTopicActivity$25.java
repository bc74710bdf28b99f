/*
 * Click handler for locking or unlocking comments on a topic, available only to group admins. It
 * opens a confirmation dialog whose wording depends on isLocked. The positive button's listener
 * then sends the request.
 */
package com.talderex.frodo.group.activity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.HintDialog;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.utils.Res;

class GroupTopicActivity$25 implements View.OnClickListener {
    final GroupTopicActivity activity;

    GroupTopicActivity$25(GroupTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A finishing activity, a null group or a non-admin user makes the click do nothing.
        if (this.activity.isFinishing()) {
            return;
        }
        if ((this.activity.data.group != null) && (this.activity.data.group.isGroupAdmin())) {
            // Ad topics get a hint instead of the dialog, so they can be neither locked nor
            // unlocked from here.
            if (this.activity.data.isAd) {
                HintDialog.show(this.activity, Res.getStringById(R.string.ad_topic_delete_hint));
            } else {
                String title = "";
                String message = "";
                if (!this.activity.data.isLocked) {
                    title = this.activity.getString(R.string.dialog_title_lock_group_comment);
                    message = this.activity.getString(R.string.dialog_content_lock_group_comment);
                } else {
                    title = this.activity.getString(R.string.dialog_title_unlock_group_comment);
                    message = this.activity.getString(R.string.dialog_content_unlock_group_comment);
                }
                // The negative button has no listener and only dismisses the dialog.
                new AlertDialog.Builder(this.activity).setTitle(title).setMessage(message).setPositiveButton(R.string.sure, new GroupTopicActivity$25$1(this)).setNegativeButton(R.string.cancel, null).create().show();
            }
        }
    }
}
