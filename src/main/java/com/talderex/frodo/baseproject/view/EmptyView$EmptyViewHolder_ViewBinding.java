/*
 * Looks up the seven views of the empty panel inside a source view and stores each one in the
 * matching field of an EmptyView.EmptyViewHolder, then nulls them again on unbind. The constructor
 * does every lookup at once, and an id that is missing or of the wrong type fails the lookup.
 * Unbind works only once per binding: it clears its own target first, so a second call throws.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public final class EmptyView$EmptyViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being filled. Unbind sets it to null, which is how a repeated unbind is detected.
     */
    private EmptyView.EmptyViewHolder target;

    public EmptyView$EmptyViewHolder_ViewBinding(EmptyView.EmptyViewHolder target, View source) {
        this.target = target;

        // Each lookup passes the field name, so a missing or mistyped view is reported against
        // that field.
        target.mEmptyContainer = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'mEmptyContainer'", FrameLayout.class);
        target.mEmptyContent = Utils.findRequiredViewAsType(source, R.id.empty_content, "field 'mEmptyContent'", LinearLayout.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.img, "field 'image'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
        target.actionText = Utils.findRequiredViewAsType(source, R.id.action, "field 'actionText'", TextView.class);
        target.subActionText = Utils.findRequiredViewAsType(source, R.id.sub_action, "field 'subActionText'", TextView.class);
    }

    @Override
    public final void unbind() {
        EmptyView.EmptyViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mEmptyContainer = null;
        target.mEmptyContent = null;
        target.image = null;
        target.title = null;
        target.subTitle = null;
        target.actionText = null;
        target.subActionText = null;
    }
}
