/*
 * Confirm handler for banning a member, either a comment's author or, when comment is null, the
 * topic author. A checked box opens the ban-reason dialog. An unchecked or absent box bans at once
 * through requestBanMember with no reason strings. callback is passed on in both routes.
 */
package com.talderex.frodo.group.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.talderex.frodo.baseproject.view.CommentMenuActionInterface;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.group.model.GroupTopic;

class GroupTopicActivity$20 implements DialogInterface.OnClickListener {
    final GroupTopicActivity activity;
    final RefAtComment comment;
    final CheckBox checkBox;
    final CommentMenuActionInterface callback;

    GroupTopicActivity$20(GroupTopicActivity activity, RefAtComment comment, CheckBox checkBox, CommentMenuActionInterface callback) {
        this.activity = activity;
        this.comment = comment;
        this.checkBox = checkBox;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.comment != null) {
            // A checked box routes to showCommentBanReasonDialog. A null or unchecked box sends the author id
            // with false and empty strings to requestBanMember.
            if ((this.checkBox != null) && (this.checkBox.isChecked())) {
                this.activity.showCommentBanReasonDialog(this.callback, this.comment);
            } else {
                this.activity.requestBanMember(this.comment.author.id, false, "", "", this.callback);
            }
        } else if (this.activity.data.author != null) {
            if ((this.checkBox != null) && (this.checkBox.isChecked())) {
                // The comment passed on here is always null, because this branch only runs when it
                // is.
                this.activity.showCommentBanReasonDialog(this.callback, this.comment);
            } else {
                GroupTopicActivity topicActivity = this.activity;
                topicActivity.requestBanMember(this.activity.data.author.id, false, "", "", this.callback);
            }
        }
    }
}
