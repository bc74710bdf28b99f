/*
 * Binds one row of the feedback question list to a FeedbackItemsActivity.QuestionHolder: the
 * constructor, run when the holder binds itself, fills the holder's row container and three text
 * views from the row's IDs, and unbind releases them.
 */
package com.talderex.frodo.baseproject.feedback.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public final class FeedbackItemsActivity$QuestionHolder_ViewBinding implements Unbinder {
    private FeedbackItemsActivity.QuestionHolder target;

    public FeedbackItemsActivity$QuestionHolder_ViewBinding(
            final FeedbackItemsActivity.QuestionHolder target, View source) {
        this.target = target;

        // Every lookup is required, so the row layout must contain all four IDs or construction
        // throws, naming the quoted field.
        target.mItem = Utils.findRequiredViewAsType(source, R.id.item, "field 'mItem'", RelativeLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.updateTime = Utils.findRequiredViewAsType(source, R.id.update_time, "field 'updateTime'", TextView.class);
        target.commentCount = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'commentCount'", TextView.class);
    }

    @Override
    public final void unbind() {
        FeedbackItemsActivity.QuestionHolder target = this.target;
        // Only one unbind is allowed; the nulled target makes a repeat throw.
        if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
        this.target = null;

        target.mItem = null;
        target.title = null;
        target.updateTime = null;
        target.commentCount = null;
    }
}
