package com.talderex.frodo.baseproject.view;

import android.view.View;

import com.talderex.frodo.fangorns.model.RefAtComment;

public class CommentsReplyView$7 implements View.OnLongClickListener {
    final CommentsReplyView this$0;
    final CommentItemClickInterface val$clickInterface;
    final RefAtComment val$comment;
    final int val$position;

    public CommentsReplyView$7(
            CommentsReplyView this$0,
            CommentItemClickInterface clickInterface,
            int position,
            RefAtComment comment) {
        this.this$0 = this$0;
        this.val$clickInterface = clickInterface;
        this.val$position = position;
        this.val$comment = comment;
    }

    /**
     * The interface's result decides whether the long press is consumed. With no interface it
     * returns false, so the event stays unconsumed and normal handling continues.
     */
    @Override
    public boolean onLongClick(View v) {
        if (val$clickInterface != null) {
            return val$clickInterface.onItemLongClick(val$position, val$comment);
        }
        return false;
    }
}
