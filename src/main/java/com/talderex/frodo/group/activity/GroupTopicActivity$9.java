package com.talderex.frodo.group.activity;

import com.talderex.frodo.baseproject.view.CommentMenuActionInterface;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.group.view.ReasonSelectDialog;

class GroupTopicActivity$9 implements ReasonSelectDialog.ReasonSelectDialogListener {
    final GroupTopicActivity this$0;
    final RefAtComment val$comment;
    final CommentMenuActionInterface val$cmai;

    GroupTopicActivity$9(GroupTopicActivity this$0, RefAtComment refAtComment, CommentMenuActionInterface commentMenuActionInterface) {
        this.this$0 = this$0;
        this.val$comment = refAtComment;
        this.val$cmai = commentMenuActionInterface;
    }

    @Override
    public final void onReasonSelected(String reasonName, String reasonDescription) {
        // With no comment, the topic author is the target. A given comment must have a non-null
        // author.
        if (this.val$comment != null) {
            // The third argument is true on both branches.
            this.this$0.requestBanMember(this.val$comment.author.id, true, reasonName, reasonDescription, this.val$cmai);
        } else {
            this.this$0.requestBanMember(this.this$0.data.author.id, true, reasonName, reasonDescription, this.val$cmai);
        }
    }
}
