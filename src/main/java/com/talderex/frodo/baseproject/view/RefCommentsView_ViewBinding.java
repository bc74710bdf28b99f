/*
 * Connects a RefCommentsView to its child views: the constructor finds each view by id in source,
 * casts it to the field's type and stores it on the target, and unbind nulls those fields again.
 * The lookups use Butter Knife's required-view helpers, which throw when an id is missing or the
 * view has the wrong type, so the layout must contain all twelve ids. unbind may run only once per
 * binding.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class RefCommentsView_ViewBinding implements Unbinder {
    private RefCommentsView target;

    public RefCommentsView_ViewBinding(RefCommentsView target, View source) {
        this.target = target;

        // The quoted field name appears in the exception message when this lookup fails.
        target.mBackArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'mBackArrow'", ImageView.class);
        target.mCommentsContainer = Utils.findRequiredViewAsType(source, R.id.comments_container, "field 'mCommentsContainer'", KeyboardRelativeLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'mListView'", FlowControlListView.class);
        target.mCreateCommentEditText = Utils.findRequiredViewAsType(source, R.id.create_comment_edit_text, "field 'mCreateCommentEditText'", AutoCompleteExtendView.class);
        target.mCreateCommentSend = Utils.findRequiredViewAsType(source, R.id.create_comment_send, "field 'mCreateCommentSend'", ImageView.class);
        target.mFooterView = Utils.findRequiredViewAsType(source, R.id.footer_view, "field 'mFooterView'", FooterView.class);
        target.mCommentsContentContainer = Utils.findRequiredViewAsType(source, R.id.comments_content_container, "field 'mCommentsContentContainer'", LinearLayout.class);
        target.mRefComment = Utils.findRequiredViewAsType(source, R.id.ref_comment_layout, "field 'mRefComment'", LinearLayout.class);
        target.mRefAvatar = Utils.findRequiredViewAsType(source, R.id.ref_author_icon, "field 'mRefAvatar'", ImageView.class);
        target.mRefAuthorName = Utils.findRequiredViewAsType(source, R.id.ref_author_name, "field 'mRefAuthorName'", TextView.class);
        target.mRefContent = Utils.findRequiredViewAsType(source, R.id.ref_content, "field 'mRefContent'", TextView.class);
        // mLayer stays a plain View, so no type cast is checked for it.
        target.mLayer = Utils.findRequiredView(source, R.id.layer, "field 'mLayer'");
    }

    @Override
    public void unbind() {
        RefCommentsView target = this.target;
        // A second unbind throws because the first one cleared target; nulling the fields drops
        // the view references held by the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackArrow = null;
        target.mCommentsContainer = null;
        target.mListView = null;
        target.mCreateCommentEditText = null;
        target.mCreateCommentSend = null;
        target.mFooterView = null;
        target.mCommentsContentContainer = null;
        target.mRefComment = null;
        target.mRefAvatar = null;
        target.mRefAuthorName = null;
        target.mRefContent = null;
        target.mLayer = null;
    }
}
