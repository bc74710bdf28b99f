/*
 * Dialog button handler that opens a second dialog listing the delete_topic_comment_reason entries
 * for one comment. It passes itself to the item listener, which reads activity, comment and
 * callback from it. Nothing opens while the activity is finishing.
 */
package com.talderex.frodo.group.activity;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.talderex.frodo.baseproject.view.CommentMenuActionInterface;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.group.R;

class GroupTopicActivity$32 implements DialogInterface.OnClickListener {
    final GroupTopicActivity activity;
    final RefAtComment comment;
    final CommentMenuActionInterface callback;

    GroupTopicActivity$32(GroupTopicActivity activity, RefAtComment comment, CommentMenuActionInterface callback) {
        this.activity = activity;
        this.comment = comment;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (this.activity.isFinishing()) {
            return;
        }
        // setItems supplies the only click handler, and no buttons are added to this list dialog.
        new AlertDialog.Builder(this.activity).setItems(this.activity.getResources().getStringArray(R.array.delete_topic_comment_reason), new GroupTopicActivity$32$1(this)).show();
    }
}
