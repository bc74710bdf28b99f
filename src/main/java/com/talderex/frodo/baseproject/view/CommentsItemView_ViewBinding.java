/*
 * Attaches CommentsItemView's child-view fields to the views found by id under a source view, and
 * later detaches them. The constructor fills the target's fields one by one with ButterKnife's
 * required-view lookups, which fail with an exception naming the field when a view is missing or
 * has the wrong class. unbind() releases every one of those fields and can run once; a second call
 * throws because the stored target has already been reset to null. Between construction and unbind
 * the target's fields point at views under the source.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;

public class CommentsItemView_ViewBinding implements Unbinder {
    /**
     * The view whose fields this binding writes; it becomes null in unbind(), and that null is
     * what marks the binding as already cleared.
     */
    private CommentsItemView target;

    /**
     * Lookups run in the order written, so if one view is missing or mistyped the exception leaves
     * every later field unassigned.
     */
    public CommentsItemView_ViewBinding(CommentsItemView target, View source) {
        this.target = target;

        // The quoted "field '...'" string is only used to build the exception message when the
        // lookup fails.
        target.mAuthorIcon = Utils.findRequiredViewAsType(source, R.id.author_icon, "field 'mAuthorIcon'", VipFlagAvatarView.class);
        target.mAuthorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'mAuthorName'", TextView.class);
        target.mAuthorFlag = Utils.findRequiredViewAsType(source, R.id.author_flag, "field 'mAuthorFlag'", TextView.class);
        target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mCreateTime'", TextView.class);
        target.mOverFlowMenu = Utils.findRequiredViewAsType(source, R.id.overflow_menu, "field 'mOverFlowMenu'", ImageView.class);
        target.mVote = Utils.findRequiredViewAsType(source, R.id.vote, "field 'mVote'", ImageView.class);
        target.voteAnim = Utils.findRequiredViewAsType(source, R.id.vote_anim, "field 'voteAnim'", LottieAnimationView.class);
        target.mVoteCount = Utils.findRequiredViewAsType(source, R.id.vote_count, "field 'mVoteCount'", TextView.class);
        // findRequiredView does no type check, so any View class under R.id.space is accepted
        // here.
        target.mVoteSpace = Utils.findRequiredView(source, R.id.space, "field 'mVoteSpace'");
        target.mRefCommentContentLayout = Utils.findRequiredViewAsType(source, R.id.ref_comment_content_layout, "field 'mRefCommentContentLayout'", RelativeLayout.class);
        target.mRefCommentContent = Utils.findRequiredViewAsType(source, R.id.ref_comment_content, "field 'mRefCommentContent'", AutoLinkTextView.class);
        target.mFoldRefCommentFlag = Utils.findRequiredViewAsType(source, R.id.fold_ref_comment_flag, "field 'mFoldRefCommentFlag'", TextView.class);
        target.mRefCommentContentArrowDown = Utils.findRequiredViewAsType(source, R.id.show_more_content_arrow_down, "field 'mRefCommentContentArrowDown'", ImageView.class);
        target.mRefCommentContentArrowUp = Utils.findRequiredViewAsType(source, R.id.show_more_content_arrow_up, "field 'mRefCommentContentArrowUp'", ImageView.class);
        target.mCommentContent = Utils.findRequiredViewAsType(source, R.id.comments_content, "field 'mCommentContent'", AutoLinkTextView.class);
        target.mFoldContentFlag = Utils.findRequiredViewAsType(source, R.id.fold_content_flag, "field 'mFoldContentFlag'", TextView.class);
        target.mCommentImage = Utils.findRequiredViewAsType(source, R.id.comment_image, "field 'mCommentImage'", CircleImageView.class);
        // Like mVoteSpace, mAnimateFlag and mDivider are untyped View lookups, so their ids need
        // not point at a particular widget class.
        target.mAnimateFlag = Utils.findRequiredView(source, R.id.animate_flag, "field 'mAnimateFlag'");
        target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
        // The unfriendly-header layout and its arrow are required like every other field, so the
        // item layout must contain both ids even when the header is not shown.
        target.mUnfriendlyHeaderLayout =
                Utils.findRequiredViewAsType(source, R.id.unfriendly_header_layout, "field 'mUnfriendlyHeaderLayout'", LinearLayout.class);
        target.mUnfriendlyHeaderArrow =
                Utils.findRequiredViewAsType(source, R.id.unfriendly_header_arrow, "field 'mUnfriendlyHeaderArrow'", ImageView.class);
        target.mReply = Utils.findRequiredViewAsType(source, R.id.reply, "field 'mReply'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local first so its fields can still be cleared after
        // this.target is reset.
        CommentsItemView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Resetting this.target before clearing the fields is what makes a repeated unbind() throw
        // instead of silently clearing again.
        this.target = null;

        // Each field assigned in the constructor is set back to null here, so the item view stops
        // referencing these children; a field added to the constructor needs a matching line in
        // this list.
        target.mAuthorIcon = null;
        target.mAuthorName = null;
        target.mAuthorFlag = null;
        target.mCreateTime = null;
        target.mOverFlowMenu = null;
        target.mVote = null;
        target.voteAnim = null;
        target.mVoteCount = null;
        target.mVoteSpace = null;
        target.mRefCommentContentLayout = null;
        target.mRefCommentContent = null;
        target.mFoldRefCommentFlag = null;
        target.mRefCommentContentArrowDown = null;
        target.mRefCommentContentArrowUp = null;
        target.mCommentContent = null;
        target.mFoldContentFlag = null;
        target.mCommentImage = null;
        target.mAnimateFlag = null;
        target.mDivider = null;
        target.mUnfriendlyHeaderLayout = null;
        target.mUnfriendlyHeaderArrow = null;
        target.mReply = null;
    }
}
