/*
 * Binds twenty child views of the item layout to the matching fields of a
 * SubjectVerifyAuthorItemView through ButterKnife, and clears them again on unbind. The
 * constructor does every lookup at once against the given source view. unbind may run only once
 * per binding.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.subject.R;

public class SubjectVerifyAuthorItemView_ViewBinding implements Unbinder {
    /**
     * Held only so that unbind can reach the same view. It becomes null once unbind has run, which
     * is how a second unbind is detected.
     */
    private SubjectVerifyAuthorItemView target;

    /**
     * Every lookup here is required. If an id is absent from source, or the view is not of the
     * stated class, ButterKnife throws with the quoted field name in the message. A layout change
     * that drops or retypes one of these ids therefore fails here, not later with a null field.
     */
    public SubjectVerifyAuthorItemView_ViewBinding(SubjectVerifyAuthorItemView target, View source) {
        this.target = target;

        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", VipFlagAvatarView.class);
        target.mAuthorInfo = Utils.findRequiredViewAsType(source, R.id.author_info, "field 'mAuthorInfo'", LinearLayout.class);
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
        target.mUserInfo = Utils.findRequiredViewAsType(source, R.id.user_info, "field 'mUserInfo'", TextView.class);
        target.mActionAsk = Utils.findRequiredViewAsType(source, R.id.action_ask, "field 'mActionAsk'", LinearLayout.class);
        target.mAuthorContainer = Utils.findRequiredViewAsType(source, R.id.author_container, "field 'mAuthorContainer'", LinearLayout.class);
        // This field is filled from the review_container id, not from an id that matches its own
        // name.
        target.mArticalContainer = Utils.findRequiredViewAsType(source, R.id.review_container, "field 'mArticalContainer'", LinearLayout.class);
        target.mQuestionTitle = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'mQuestionTitle'", TextView.class);
        target.mQuestionIntro = Utils.findRequiredViewAsType(source, R.id.question_intro, "field 'mQuestionIntro'", TextView.class);
        target.mFantaContainer = Utils.findRequiredViewAsType(source, R.id.fanta_container, "field 'mFantaContainer'", LinearLayout.class);
        target.mMultiFooter = Utils.findRequiredViewAsType(source, R.id.multi_footer, "field 'mMultiFooter'", LinearLayout.class);
        target.mCardContent = Utils.findRequiredViewAsType(source, R.id.card_content, "field 'mCardContent'", LinearLayout.class);
        target.mMultiFantaTitle = Utils.findRequiredViewAsType(source, R.id.multi_fanta_title, "field 'mMultiFantaTitle'", TextView.class);
        // Uses plain findRequiredView with no class check, so this field and mMultiReviewContent
        // accept any View type from the layout.
        target.mMultiFantaContent = Utils.findRequiredView(source, R.id.multi_fanta_content, "field 'mMultiFantaContent'");
        target.mMultiReviewTitle = Utils.findRequiredViewAsType(source, R.id.multi_review_title, "field 'mMultiReviewTitle'", TextView.class);
        target.mMultiReviewContent = Utils.findRequiredView(source, R.id.multi_review_content, "field 'mMultiReviewContent'");
        target.mMultiReviewIntro = Utils.findRequiredViewAsType(source, R.id.multi_review_intro, "field 'mMultiReviewIntro'", TextView.class);
        target.mMultiFantaIntro = Utils.findRequiredViewAsType(source, R.id.multi_fanta_intro, "field 'mMultiFantaIntro'", TextView.class);
        target.mAuthorDividerLine = Utils.findRequiredViewAsType(source, R.id.author_divider_line, "field 'mAuthorDividerLine'", ImageView.class);
        target.mFollow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'mFollow'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copies the target to a local before nulling the field, so the fields below can still be
        // cleared after the binding forgets its target.
        SubjectVerifyAuthorItemView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field lets the item's child views be collected while the target object
        // lives on. Any later access to these fields gets null.
        target.mAvatar = null;
        target.mAuthorInfo = null;
        target.mUserName = null;
        target.mUserInfo = null;
        target.mActionAsk = null;
        target.mAuthorContainer = null;
        target.mArticalContainer = null;
        target.mQuestionTitle = null;
        target.mQuestionIntro = null;
        target.mFantaContainer = null;
        target.mMultiFooter = null;
        target.mCardContent = null;
        target.mMultiFantaTitle = null;
        target.mMultiFantaContent = null;
        target.mMultiReviewTitle = null;
        target.mMultiReviewContent = null;
        target.mMultiReviewIntro = null;
        target.mMultiFantaIntro = null;
        target.mAuthorDividerLine = null;
        target.mFollow = null;
    }
}
