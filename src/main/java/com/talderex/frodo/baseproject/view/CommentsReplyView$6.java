package com.talderex.frodo.baseproject.view;

import android.view.View;

import com.talderex.frodo.fangorns.model.RefAtComment;

/**
 * Like listener tied to one reply and its list position. With no click interface the tap is
 * ignored; otherwise both go to onItemLike.
 */
public class CommentsReplyView$6 implements View.OnClickListener {
    final CommentsReplyView this$0;
    final CommentItemClickInterface val$clickInterface;
    final RefAtComment val$comment;
    final int val$position;

    public CommentsReplyView$6(
            CommentsReplyView this$0,
            CommentItemClickInterface clickInterface,
            int position,
            RefAtComment comment) {
        this.this$0 = this$0;
        this.val$clickInterface = clickInterface;
        this.val$position = position;
        this.val$comment = comment;
    }

    @Override
    public void onClick(View v) {
        if (val$clickInterface != null) {
            val$clickInterface.onItemLike(val$position, val$comment);
        }
    }
}
