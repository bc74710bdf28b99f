/*
 * Click listener that, while the activity is still alive, opens a second dialog listing the
 * comment delete reasons. It passes itself to GroupTopicActivity$34$1 so that handler can reach
 * the activity, comment, checkbox and callback held in these fields.
 */
package com.talderex.frodo.group.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.talderex.frodo.baseproject.view.CommentMenuActionInterface;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.group.R;

class GroupTopicActivity$34 implements DialogInterface.OnClickListener {
    final GroupTopicActivity activity;
    final CheckBox checkBox;
    final RefAtComment comment;
    final CommentMenuActionInterface callback;

    GroupTopicActivity$34(GroupTopicActivity activity, RefAtComment comment, CheckBox checkBox, CommentMenuActionInterface callback) {
        this.activity = activity;
        this.comment = comment;
        this.checkBox = checkBox;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No dialog is built once the activity is finishing, since it would attach to a window
        // that is going away.
        if (!this.activity.isFinishing()) {
            new AlertDialog.Builder(this.activity).setItems(this.activity.getResources().getStringArray(R.array.delete_topic_comment_reason), new GroupTopicActivity$34$1(this)).show();
        }
    }
}
