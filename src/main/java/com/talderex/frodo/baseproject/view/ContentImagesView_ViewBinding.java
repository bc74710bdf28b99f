/*
 * Binds and clears the mContainer grid of a ContentImagesView: the constructor finds the view with
 * id container as an AutoHeightGridView, and unbind sets the field back to null.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class ContentImagesView_ViewBinding implements Unbinder {
    private ContentImagesView target;

    public ContentImagesView_ViewBinding(ContentImagesView target, View view) {
        this.target = target;

        target.mContainer = Utils.findRequiredViewAsType(view, R.id.container, "field 'mContainer'", AutoHeightGridView.class);
    }

    @Override
    public void unbind() {
        ContentImagesView target = this.target;
        // Clearing the target on the first call makes any repeated unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainer = null;
    }
}
