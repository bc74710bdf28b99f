/*
 * Dialog button listener that dismisses the dialog and then reports the stored comment through the
 * callback with false as the second argument. When the callback is null it does nothing more.
 */
package com.talderex.frodo.group.activity;

import android.content.DialogInterface;

import com.talderex.frodo.baseproject.view.CommentMenuActionInterface;
import com.talderex.frodo.fangorns.model.RefAtComment;

class GroupTopicActivity$36 implements DialogInterface.OnClickListener {
    final GroupTopicActivity activity;
    final CommentMenuActionInterface callback;
    final RefAtComment comment;

    GroupTopicActivity$36(GroupTopicActivity activity, CommentMenuActionInterface callback, RefAtComment comment) {
        this.activity = activity;
        this.callback = callback;
        this.comment = comment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing first closes the dialog even when no callback is set.
        dialog.dismiss();
        if (this.callback != null) {
            this.callback.onMenuReport(this.comment, false);
        }
    }
}
