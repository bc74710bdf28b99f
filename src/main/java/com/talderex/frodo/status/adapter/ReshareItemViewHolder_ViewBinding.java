/*
 * Fills and clears the six view fields of a ReshareItemViewHolder from an inflated row view. The
 * constructor looks each id up in source and throws if one is absent or of the wrong class. unbind
 * nulls every field so the holder no longer keeps the views, and it may be called only once.
 */
package com.talderex.frodo.status.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.status.R;

public class ReshareItemViewHolder_ViewBinding implements Unbinder {
    private ReshareItemViewHolder target;

    public ReshareItemViewHolder_ViewBinding(ReshareItemViewHolder target, View source) {
        this.target = target;

        target.mAuthorIcon = Utils.findRequiredViewAsType(source, R.id.author_icon, "field 'mAuthorIcon'", CircleImageView.class);
        target.mAuthorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'mAuthorName'", TextView.class);
        target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mCreateTime'", TextView.class);
        target.overflowMenu = Utils.findRequiredViewAsType(source, R.id.overflow_menu, "field 'overflowMenu'", ImageView.class);
        target.mCommentContent = Utils.findRequiredViewAsType(source, R.id.comments_content, "field 'mCommentContent'", AutoLinkTextView.class);
        // Fetched as a plain View without a class check, since the divider field is declared as
        // View.
        target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    }

    @Override
    public void unbind() {
        ReshareItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its own reference before clearing fields, so a later unbind hits the
        // guard above.
        this.target = null;

        target.mAuthorIcon = null;
        target.mAuthorName = null;
        target.mCreateTime = null;
        target.overflowMenu = null;
        target.mCommentContent = null;
        target.mDivider = null;
    }
}
