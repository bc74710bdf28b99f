/*
 * Handles a pick from the delete-reason list that GroupTopicActivity$34 shows. It dismisses the
 * list and records the ban checkbox state on the comment. Then it either hands off to
 * startDeleteReason for one reason, or stores the reason and reports the comment through the
 * callback.
 */
package com.talderex.frodo.group.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.talderex.frodo.group.R;

import java.util.Arrays;

class GroupTopicActivity$34$1 implements DialogInterface.OnClickListener {
    final GroupTopicActivity$34 listener;

    GroupTopicActivity$34$1(GroupTopicActivity$34 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The index which refers to the same string array that built the list, so both must use
        // R.array.delete_topic_comment_reason; picking the third item gives index 2.
        String reason = Arrays.asList(listener.activity.getResources()
                .getStringArray(R.array.delete_topic_comment_reason)).get(which);
        // banUser is set before the branch so the startDeleteReason flow also sees the checkbox
        // state.
        listener.comment.banUser = listener.checkBox.isChecked();
        // This reason asks for a further ban reason before deleting
        if (TextUtils.equals(reason, listener.activity.getString(R.string.delete_group_comment_reason_2))) {
            listener.activity.startDeleteReason(listener.comment, listener.callback);
            return;
        }
        listener.comment.deleteReason = reason;
        // With a null callback the comment keeps its deleteReason, but nothing is reported.
        if (listener.callback != null) {
            listener.callback.onMenuReport(listener.comment, false);
        }
    }
}
