package com.talderex.frodo.group.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.talderex.frodo.group.R;

import java.util.Arrays;

class GroupTopicActivity$34$1 implements DialogInterface.OnClickListener {
    final GroupTopicActivity$34 this$1;

    GroupTopicActivity$34$1(GroupTopicActivity$34 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The index is looked up in the same string array the dialog listed, so the array order
        // decides which reason is picked.
        String reason = Arrays.asList(this$1.this$0.getResources()
                .getStringArray(R.array.delete_topic_comment_reason)).get(which);
        // banUser is set before the branch, so both paths carry the checkbox state.
        this$1.val$comment.banUser = this$1.val$box.isChecked();
        // This reason asks for a further ban reason before deleting
        if (TextUtils.equals(reason, this$1.this$0.getString(R.string.delete_group_comment_reason_2))) {
            // The ban-reason flow takes over here and deleteReason is not set.
            this$1.this$0.startDeleteReason(this$1.val$comment, this$1.val$cmai);
            return;
        }
        this$1.val$comment.deleteReason = reason;
        if (this$1.val$cmai != null) {
            this$1.val$cmai.onMenuReport(this$1.val$comment, false);
        }
    }
}
