/*
 * Finds the seven views of the error panel in a source view and writes them into an
 * EmptyView.ErrorViewHolder, then nulls them on unbind. All lookups happen in the constructor and
 * fail on a missing or wrongly typed id. Unbind clears the target before the fields, so calling it
 * twice throws.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

import pl.droidsonroids.gif.GifImageView;

public final class EmptyView$ErrorViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being filled. It is null after unbind, and that null is what makes a second
     * unbind throw.
     */
    private EmptyView.ErrorViewHolder target;

    public EmptyView$ErrorViewHolder_ViewBinding(EmptyView.ErrorViewHolder target, View source) {
        this.target = target;

        target.mErrorContainer = Utils.findRequiredViewAsType(source, R.id.error_container, "field 'mErrorContainer'", FrameLayout.class);
        target.mErrorContent = Utils.findRequiredViewAsType(source, R.id.error_content, "field 'mErrorContent'", FrameLayout.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.error_img, "field 'image'", ImageView.class);
        // refreshImg must be a GifImageView, because EmptyView swaps a progress drawable into it
        // while a retry runs.
        target.refreshImg = Utils.findRequiredViewAsType(source, R.id.refresh_img, "field 'refreshImg'", GifImageView.class);
        target.errorTitle = Utils.findRequiredViewAsType(source, R.id.error_title, "field 'errorTitle'", TextView.class);
        // errorAction is the clickable FrameLayout of the retry button; its label is the separate
        // errorActionText view bound next.
        target.errorAction = Utils.findRequiredViewAsType(source, R.id.error_action, "field 'errorAction'", FrameLayout.class);
        target.errorActionText = Utils.findRequiredViewAsType(source, R.id.error_action_text, "field 'errorActionText'", TextView.class);
    }

    @Override
    public final void unbind() {
        EmptyView.ErrorViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mErrorContainer = null;
        target.mErrorContent = null;
        target.image = null;
        target.refreshImg = null;
        target.errorTitle = null;
        target.errorAction = null;
        target.errorActionText = null;
    }
}
