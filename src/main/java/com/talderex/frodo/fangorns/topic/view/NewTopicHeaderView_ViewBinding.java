/*
 * Binds the child views of a NewTopicHeaderView to its fields and clears them again. The
 * constructor looks up each id under the source view and casts the result to the field's type.
 * Through ButterKnife's required lookup, a missing view or a wrong type fails at once rather than
 * leaving a null field. unbind nulls every field it set and can run only once per binding.
 */
package com.talderex.frodo.fangorns.topic.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.TwoStatusViewImpl;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.fangorns.topic.R;

public class NewTopicHeaderView_ViewBinding implements Unbinder {
    private NewTopicHeaderView target;

    public NewTopicHeaderView_ViewBinding(NewTopicHeaderView target, View source) {
        this.target = target;

        // Each lookup searches only under source, so the header's layout must already be inflated
        // when this runs.
        target.contentTitle = Utils.findRequiredViewAsType(source, R.id.content_title, "field 'contentTitle'", TextView.class);
        target.contentIntroText = Utils.findRequiredViewAsType(source, R.id.content_intro_text, "field 'contentIntroText'", AutoLinkTextView.class);
        target.contentCreator = Utils.findRequiredViewAsType(source, R.id.content_creator, "field 'contentCreator'", TextView.class);
        target.create = Utils.findRequiredViewAsType(source, R.id.create, "field 'create'", TextView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
        // The field contentContainer is filled from the id content_creator_container, not from an
        // id of its own name.
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_creator_container, "field 'contentContainer'", RelativeLayout.class);
        target.interactionText = Utils.findRequiredViewAsType(source, R.id.interaction_text, "field 'interactionText'", TextView.class);
        target.mBtnFollow = Utils.findRequiredViewAsType(source, R.id.follow_view, "field 'mBtnFollow'", TwoStatusViewImpl.class);
        target.mReviewHint = Utils.findRequiredViewAsType(source, R.id.review_hint, "field 'mReviewHint'", TextView.class);
    }

    @Override
    public void unbind() {
        NewTopicHeaderView target = this.target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before its fields are cleared, so the binding stops referring to
        // the view even though the fields are nulled afterwards.
        this.target = null;

        target.contentTitle = null;
        target.contentIntroText = null;
        target.contentCreator = null;
        target.create = null;
        target.avatar = null;
        target.contentContainer = null;
        target.interactionText = null;
        target.mBtnFollow = null;
        target.mReviewHint = null;
    }
}
