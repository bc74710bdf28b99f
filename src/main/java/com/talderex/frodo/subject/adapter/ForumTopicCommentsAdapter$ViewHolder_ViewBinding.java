/*
 * Binds the ten subviews of one forum comment row to a ForumTopicCommentsAdapter.ViewHolder by
 * resource id, and nulls them on unbind. ViewHolder's constructor triggers this binding through
 * ButterKnife.bind, so every field is set before the adapter first fills the row. The stored
 * target is cleared on the first unbind, and a second call throws.
 */
package com.talderex.frodo.subject.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.fangorns.emoji.spantext.AutoLinkEmojiTextView;
import com.talderex.frodo.subject.R;
import com.talderex.magicbutton.ShakeEmitButton;

public class ForumTopicCommentsAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the holder until unbind; null marks bindings as cleared.
     */
    private ForumTopicCommentsAdapter.ViewHolder target;

    public ForumTopicCommentsAdapter$ViewHolder_ViewBinding(ForumTopicCommentsAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws an IllegalStateException naming the field if the id is missing from
        // the row layout or the view is not of the requested class.
        target.mAuthorIcon = Utils.findRequiredViewAsType(source, R.id.author_icon, "field 'mAuthorIcon'", CircleImageView.class);
        target.mAuthorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'mAuthorName'", TextView.class);
        target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'mCreateTime'", TextView.class);
        // The comment icon field is bound to the view whose id is R.id.comment.
        target.mCommentIcon = Utils.findRequiredViewAsType(source, R.id.comment, "field 'mCommentIcon'", ImageView.class);
        // The vote button is bound here even though the adapter only ever hides it.
        target.voteTextView = Utils.findRequiredViewAsType(source, R.id.vote_text_view, "field 'voteTextView'", ShakeEmitButton.class);
        target.mRefCommentContentLayout = Utils.findRequiredViewAsType(source, R.id.ref_comment_content_layout, "field 'mRefCommentContentLayout'", RelativeLayout.class);
        target.mRefCommentContent = Utils.findRequiredViewAsType(source, R.id.ref_comment_content, "field 'mRefCommentContent'", AutoLinkTextView.class);
        // The down and up arrows are two separate views whose visibility the adapter toggles to
        // show the current expand state of the quoted comment.
        target.mRefCommentContentArrowDown = Utils.findRequiredViewAsType(source, R.id.show_more_content_arrow_down, "field 'mRefCommentContentArrowDown'", ImageView.class);
        target.mRefCommentContentArrowUp = Utils.findRequiredViewAsType(source, R.id.show_more_content_arrow_up, "field 'mRefCommentContentArrowUp'", ImageView.class);
        target.mCommentContent = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'mCommentContent'", AutoLinkEmojiTextView.class);
    }

    @Override
    public void unbind() {
        ForumTopicCommentsAdapter.ViewHolder target = this.target;
        // Makes unbind single-use.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field releases the holder's references into the row's view tree.
        target.mAuthorIcon = null;
        target.mAuthorName = null;
        target.mCreateTime = null;
        target.mCommentIcon = null;
        target.voteTextView = null;
        target.mRefCommentContentLayout = null;
        target.mRefCommentContent = null;
        target.mRefCommentContentArrowDown = null;
        target.mRefCommentContentArrowUp = null;
        target.mCommentContent = null;
    }
}
