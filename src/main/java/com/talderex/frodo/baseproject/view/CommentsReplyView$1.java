package com.talderex.frodo.baseproject.view;

import android.view.View;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.UIUtils;

public class CommentsReplyView$1 implements View.OnClickListener {
    final CommentsReplyView this$0;

    public CommentsReplyView$1(CommentsReplyView this$0) {
        this.this$0 = this$0;
    }

    /**
     * Unfolds the reply: shows the content and restyles the fold flag as a plain label with a
     * transparent background, 8dp top and 10dp right padding.
     */
    @Override
    public void onClick(View v) {
        this$0.content.setVisibility(View.VISIBLE);
        this$0.foldReplyContentFlag.setBackgroundColor(0);
        this$0.foldReplyContentFlag.setText(R.string.ref_comment_has_folded_unfolod);
        this$0.foldReplyContentFlag
                .setPadding(
                        0,
                        UIUtils.dpToPx(this$0.getContext(), 8.0f),
                        UIUtils.dpToPx(this$0.getContext(), 10.0f),
                        0);
        this$0.foldReplyContentFlag
                .setTextColor(this$0.getResources().getColor(R.color.common_light_color));
    }
}
