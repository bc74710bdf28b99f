/*
 * Displays one reply (a RefAtComment) as a row with avatar, name, author flag, time, overflow menu
 * and link-aware content text. Its child fields are bound only in onFinishInflate, so the row has
 * to come from XML inflation before any field or listener touches them. showRefComment builds the
 * content: when the reply points at a comment other than its parent, it prefixes a localized "to
 * user" string, adds a mention entity for the referenced author, and shifts the reply's own
 * mention ranges past that prefix. The nested listener classes each keep the row, a
 * CommentItemClickInterface, a position and the comment, and pass taps on to the interface; if the
 * interface is null they do nothing.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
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
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;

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
        // Binding happens here because the children exist only once inflation has finished;
        // neither constructor inflates or binds, so the fields stay null until then.
        ButterKnife.bind(this, this);
    }

    /**
     * Needs a non-null refAtComment and a bound content view; link handling on content is enabled
     * before any text is set.
     */
    public void showRefComment(RefAtComment refAtComment) {
        content.enableTitleLinks();
        Comment refComment = refAtComment.refComment;
        String contentText;
        ArrayList<CommentAtEntity> atEntities;
        // Plain case: there is no referenced comment or author, or the referenced comment is the
        // parent itself. TextUtils.equals counts two nulls as equal, so a null id together with a
        // null parentCid also lands here. The reply's text and entities are used unchanged, and
        // the entities may be null.
        if (refComment == null || refComment.author == null
                || TextUtils.equals(refComment.id, refAtComment.parentCid)) {
            contentText = refAtComment.text;
            atEntities = refAtComment.entities;
        } else {
            // A new list is built here, so the reply's own entity objects are copied and left
            // unmodified.
            atEntities = new ArrayList<>();
            // The prefix comes from a string resource formatted with the referenced author's name,
            // and the reply text is then appended directly after it.
            String refCommentText = getContext().getResources().getString(R.string.comment_to_user, refComment.author.name);
            contentText = refCommentText + refAtComment.text;

            CommentAtEntity refAtEntity = new CommentAtEntity();
            // The author mention uses fixed offsets: it starts at character 3 and ends one
            // character before the prefix length, so a 12-character prefix gives a range of 3 to
            // 11.
            refAtEntity.start = 3;
            refAtEntity.end = refCommentText.length() - 1;
            refAtEntity.title = refComment.author.name;
            refAtEntity.uri = refComment.author.uri;
            atEntities.add(refAtEntity);

            // Shift the reply's own mentions past the prepended prefix
            if (refAtComment.entities != null) {
                for (CommentAtEntity atEntity : refAtComment.entities) {
                    CommentAtEntity commentAtEntity = new CommentAtEntity();
                    // Each of the reply's mentions moves right by the prefix length; with a
                    // 12-character prefix, a mention at 0..5 becomes 12..17, which keeps it on the
                    // same words of the reply text.
                    commentAtEntity.start = atEntity.start + refCommentText.length();
                    commentAtEntity.end = atEntity.end + refCommentText.length();
                    commentAtEntity.title = atEntity.title;
                    commentAtEntity.uri = atEntity.uri;
                    atEntities.add(commentAtEntity);
                }
            }
        }

        // With no entities (null or empty) the text is styled as is; otherwise mention spans are
        // applied to it first.
        if (atEntities == null || atEntities.size() == 0) {
            content.setStyleText(contentText);
        } else {
            content.setStyleText(Utils.applyAtSpansToText(contentText, atEntities));
        }
    }

    /**
     * Unfolds a folded reply: it shows the content and turns the fold flag into plain hint text
     * with a transparent background, 8dp top and 10dp right padding, and the light colour. The
     * flag itself stays visible.
     */
    public static class UnfoldClickListener implements View.OnClickListener {
        final CommentsReplyView replyView;

        public UnfoldClickListener(CommentsReplyView replyView) {
            this.replyView = replyView;
        }

        @Override
        public void onClick(View v) {
            replyView.content.setVisibility(View.VISIBLE);
            replyView.foldReplyContentFlag.setBackgroundColor(Color.TRANSPARENT);
            replyView.foldReplyContentFlag.setText(R.string.ref_comment_has_folded_unfolod);
            replyView.foldReplyContentFlag
                    .setPadding(
                            0,
                            UIUtils.dpToPx(replyView.getContext(), 8.0f),
                            UIUtils.dpToPx(replyView.getContext(), 10.0f),
                            0);
            replyView.foldReplyContentFlag
                    .setTextColor(replyView.getResources().getColor(R.color.common_light_color));
        }
    }

    /**
     * Re-dispatches a tap on the content as a click on the whole row, so whatever click handling
     * the row has also runs for the text.
     */
    public static class ContentClickListener implements View.OnClickListener {
        final CommentsReplyView replyView;

        public ContentClickListener(CommentsReplyView replyView) {
            this.replyView = replyView;
        }

        @Override
        public void onClick(View v) {
            replyView.performClick();
        }
    }

    /**
     * A tap on the avatar reports onItemClick with the stored position and comment; it behaves the
     * same as NameClickListener.
     */
    public static class AvatarClickListener implements View.OnClickListener {
        final CommentsReplyView replyView;
        final CommentItemClickInterface clickInterface;
        final RefAtComment comment;
        /**
         * The position is supplied by whoever creates the listener and is passed through
         * unchanged; nothing here recomputes it if the row later moves.
         */
        final int position;

        public AvatarClickListener(
                CommentsReplyView replyView,
                CommentItemClickInterface clickInterface,
                int position,
                RefAtComment comment) {
            this.replyView = replyView;
            this.clickInterface = clickInterface;
            this.position = position;
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            if (clickInterface != null) {
                clickInterface.onItemClick(position, comment);
            }
        }
    }

    public static class NameClickListener implements View.OnClickListener {
        final CommentsReplyView replyView;
        final CommentItemClickInterface clickInterface;
        final RefAtComment comment;
        final int position;

        public NameClickListener(
                CommentsReplyView replyView,
                CommentItemClickInterface clickInterface,
                int position,
                RefAtComment comment) {
            this.replyView = replyView;
            this.clickInterface = clickInterface;
            this.position = position;
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            if (clickInterface != null) {
                clickInterface.onItemClick(position, comment);
            }
        }
    }

    /**
     * Passes the row's overflow ImageView to onItemViewClick rather than the clicked view v.
     */
    public static class OverflowClickListener implements View.OnClickListener {
        final CommentsReplyView replyView;
        final CommentItemClickInterface clickInterface;
        final RefAtComment comment;
        final int position;

        public OverflowClickListener(
                CommentsReplyView replyView,
                CommentItemClickInterface clickInterface,
                int position,
                RefAtComment comment) {
            this.replyView = replyView;
            this.clickInterface = clickInterface;
            this.position = position;
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            if (clickInterface != null) {
                clickInterface.onItemViewClick(position, comment, replyView.overflow);
            }
        }
    }

    /**
     * Routes a like tap to onItemLike with the stored position and comment.
     */
    public static class RowLikeClickListener implements View.OnClickListener {
        final CommentsReplyView replyView;
        final CommentItemClickInterface clickInterface;
        final RefAtComment comment;
        final int position;

        public RowLikeClickListener(
                CommentsReplyView replyView,
                CommentItemClickInterface clickInterface,
                int position,
                RefAtComment comment) {
            this.replyView = replyView;
            this.clickInterface = clickInterface;
            this.position = position;
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            if (clickInterface != null) {
                clickInterface.onItemLike(position, comment);
            }
        }
    }

    /**
     * Returns the interface's answer, so the interface decides whether the long press is consumed;
     * with no interface it returns false and the long press goes unhandled here.
     */
    public static class RowLongClickListener implements View.OnLongClickListener {
        final CommentsReplyView replyView;
        final CommentItemClickInterface clickInterface;
        final RefAtComment comment;
        final int position;

        public RowLongClickListener(
                CommentsReplyView replyView,
                CommentItemClickInterface clickInterface,
                int position,
                RefAtComment comment) {
            this.replyView = replyView;
            this.clickInterface = clickInterface;
            this.position = position;
            this.comment = comment;
        }

        @Override
        public boolean onLongClick(View v) {
            if (clickInterface != null) {
                return clickInterface.onItemLongClick(position, comment);
            }
            return false;
        }
    }
}
