package com.talderex.frodo.baseproject.view;

import android.view.View;

public class CommentsReplyView$2 implements View.OnClickListener {
    final CommentsReplyView this$0;

    public CommentsReplyView$2(CommentsReplyView this$0) {
        this.this$0 = this$0;
    }

    /**
     * Delegates to the row's performClick, so this tap acts as a row tap.
     */
    @Override
    public void onClick(View v) {
        this$0.performClick();
    }
}
