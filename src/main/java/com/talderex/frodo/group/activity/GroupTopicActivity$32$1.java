/*
 * Handles a pick from the delete-reason list built by the enclosing listener.
 */
package com.talderex.frodo.group.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.talderex.frodo.group.R;

import java.util.Arrays;

class GroupTopicActivity$32$1 implements DialogInterface.OnClickListener {
    final GroupTopicActivity$32 listener;

    GroupTopicActivity$32$1(GroupTopicActivity$32 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // which indexes the same delete_topic_comment_reason array that filled the list, so the
        // position maps back to the text that was shown. The list is dismissed before the handler
        // goes on.
        String reason = Arrays.asList(this.listener.activity.getResources().getStringArray(R.array.delete_topic_comment_reason)).get(which);
        // The reason matching delete_group_comment_reason_2 goes to startDeleteReason instead of being
        // stored.
        if (TextUtils.equals(reason, this.listener.activity.getString(R.string.delete_group_comment_reason_2))) {
            this.listener.activity.startDeleteReason(this.listener.comment, this.listener.callback);
            return;
        } else {
            // Any other reason is stored on the comment and reported through onMenuReport with
            // false. A null callback leaves the reason stored but reports nothing.
            this.listener.comment.deleteReason = reason;
            if (this.listener.callback != null) {
                this.listener.callback.onMenuReport(this.listener.comment, false);
                return;
            }
        }
    }
}
