package com.talderex.frodo.baseproject.view;

import android.view.View;

import com.talderex.frodo.fangorns.model.RefAtComment;

/**
 * Click listener tied to one reply and its position. It passes the row's overflow view along to
 * onItemViewClick; with no click interface the tap is ignored.
 */
public class CommentsReplyView$5 implements View.OnClickListener {
    final CommentsReplyView this$0;
    final CommentItemClickInterface val$clickInterface;
    final RefAtComment val$comment;
    final int val$position;

    public CommentsReplyView$5(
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
            val$clickInterface.onItemViewClick(val$position, val$comment, this$0.overflow);
        }
    }
}
