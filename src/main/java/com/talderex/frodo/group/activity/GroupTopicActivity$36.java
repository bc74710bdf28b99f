package com.talderex.frodo.group.activity;

import android.content.DialogInterface;

import com.talderex.frodo.baseproject.view.CommentMenuActionInterface;
import com.talderex.frodo.fangorns.model.RefAtComment;

class GroupTopicActivity$36 implements DialogInterface.OnClickListener {
    final GroupTopicActivity this$0;
    final CommentMenuActionInterface val$cmai;
    final RefAtComment val$comment;

    GroupTopicActivity$36(GroupTopicActivity this$0, CommentMenuActionInterface commentMenuActionInterface, RefAtComment refAtComment) {
        this.this$0 = this$0;
        this.val$cmai = commentMenuActionInterface;
        this.val$comment = refAtComment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first. With no menu interface it just closes and nothing is
        // reported.
        dialog.dismiss();
        if (this.val$cmai != null) {
            // The second argument is always false on this path.
            this.val$cmai.onMenuReport(this.val$comment, false);
        }
    }
}
