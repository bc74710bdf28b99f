package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.fangorns.model.Comment;
import com.talderex.frodo.fangorns.model.CommentAtEntity;
import com.talderex.frodo.fangorns.model.RefAtComment;

import java.util.ArrayList;

/**
 * Row for a single reply. Fields are bound in onFinishInflate, so they are null until inflation
 * finishes.
 */
public class CommentsReplyView extends RelativeLayout {

    @BindView(R.id.reply_avatar)
    public VipFlagAvatarView avatar;

    @BindView(R.id.reply_name)
    public TextView name;

    @BindView(R.id.author_flag)
    public TextView mAuthorFlag;

    @BindView(R.id.reply_time)
    public TextView time;

    @BindView(R.id.reply_overflow_menu)
    public ImageView overflow;

    @BindView(R.id.reply_content)
    public AutoLinkTextView content;

    @BindView(R.id.fold_reply_content_flag)
    public TextView foldReplyContentFlag;

    public CommentsReplyView(Context context) {
        super(context);
    }

    public CommentsReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds only after inflation has added the child views; from a constructor the lookups
        // would find none.
        ButterKnife.bind(this, this);
    }

    /**
     * Builds the reply text and its mention spans. With no referenced comment, no author, or a
     * reference equal to the parent id, the text and entities are used unchanged. Otherwise a
     * prefix naming the referenced author is prepended.
     */
    public void showRefComment(RefAtComment refAtComment) {
        content.enableTitleLinks();
        Comment refComment = refAtComment.refComment;
        String contentText;
        ArrayList<CommentAtEntity> atEntities;
        if (refComment == null || refComment.author == null
                || TextUtils.equals(refComment.id, refAtComment.parentCid)) {
            contentText = refAtComment.text;
            atEntities = refAtComment.entities;
        } else {
            atEntities = new ArrayList<>();
            String refCommentText = getContext().getResources().getString(R.string.comment_to_user, refComment.author.name);
            contentText = refCommentText + refAtComment.text;

            CommentAtEntity refAtEntity = new CommentAtEntity();
            // The mention spans the author's name inside the prefix, from index 3 to one before
            // the prefix end. A 10-char prefix gives start 3, end 9.
            refAtEntity.start = 3;
            refAtEntity.end = refCommentText.length() - 1;
            refAtEntity.title = refComment.author.name;
            refAtEntity.uri = refComment.author.uri;
            atEntities.add(refAtEntity);

            // Shift the reply's own mentions past the prepended prefix
            if (refAtComment.entities != null) {
                for (CommentAtEntity atEntity : refAtComment.entities) {
                    CommentAtEntity commentAtEntity = new CommentAtEntity();
                    // Copies are shifted, so refAtComment.entities keeps its offsets. With a
                    // 10-char prefix, a mention at 0..4 becomes 10..14.
                    commentAtEntity.start = atEntity.start + refCommentText.length();
                    commentAtEntity.end = atEntity.end + refCommentText.length();
                    commentAtEntity.title = atEntity.title;
                    commentAtEntity.uri = atEntity.uri;
                    atEntities.add(commentAtEntity);
                }
            }
        }

        // Null or empty entities show plain text without span processing.
        if (atEntities == null || atEntities.size() == 0) {
            content.setStyleText(contentText);
        } else {
            content.setStyleText(Utils.applyAtSpansToText(contentText, atEntities));
        }
    }
}
