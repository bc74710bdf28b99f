package com.talderex.frodo.group.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.talderex.frodo.baseproject.view.CommentMenuActionInterface;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.group.R;

class GroupTopicActivity$34 implements DialogInterface.OnClickListener {
    final GroupTopicActivity this$0;
    final CheckBox val$box;
    final RefAtComment val$comment;
    final CommentMenuActionInterface val$cmai;

    GroupTopicActivity$34(GroupTopicActivity this$0, RefAtComment refAtComment, CheckBox checkBox, CommentMenuActionInterface commentMenuActionInterface) {
        this.this$0 = this$0;
        this.val$comment = refAtComment;
        this.val$box = checkBox;
        this.val$cmai = commentMenuActionInterface;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A finishing activity gets no reason chooser.
        if (!this.this$0.isFinishing()) {
            // The item listener reads the captured box when a reason is picked, so the checkbox
            // state is taken at that moment, not now.
            new AlertDialog.Builder(this.this$0).setItems(this.this$0.getResources().getStringArray(R.array.delete_topic_comment_reason), new GroupTopicActivity$34$1(this)).show();
        }
    }
}
