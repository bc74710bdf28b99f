/*
 * Turns a reason picked in ReasonSelectDialog into a ban request. requestBanMember gets a user id,
 * true, the reason name and description, and the callback.
 */
package com.talderex.frodo.group.activity;

import com.talderex.frodo.baseproject.view.CommentMenuActionInterface;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.group.view.ReasonSelectDialog;

class GroupTopicActivity$9 implements ReasonSelectDialog.ReasonSelectDialogListener {
    final GroupTopicActivity activity;
    final RefAtComment comment;
    final CommentMenuActionInterface callback;

    GroupTopicActivity$9(GroupTopicActivity activity, RefAtComment comment, CommentMenuActionInterface callback) {
        this.activity = activity;
        this.comment = comment;
        this.callback = callback;
    }

    @Override
    public final void onReasonSelected(String reasonName, String reasonDescription) {
        // With a comment, the ban targets that comment's author; with no comment, it targets the
        // author of the topic held in activity.data.
        if (this.comment != null) {
            this.activity.requestBanMember(this.comment.author.id, true, reasonName, reasonDescription, this.callback);
        } else {
            this.activity.requestBanMember(this.activity.data.author.id, true, reasonName, reasonDescription, this.callback);
        }
    }
}
