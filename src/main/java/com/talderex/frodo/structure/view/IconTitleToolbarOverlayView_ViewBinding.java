/*
 * Finds the title and icon views by id in the source view and stores them in the overlay's fields.
 * unbind nulls both fields and marks the binding as cleared.
 */
package com.talderex.frodo.structure.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class IconTitleToolbarOverlayView_ViewBinding implements Unbinder {
    private IconTitleToolbarOverlayView target;

    public IconTitleToolbarOverlayView_ViewBinding(IconTitleToolbarOverlayView target, View source) {
        this.target = target;
        // Each lookup fails if the id is missing from the source or if the found view has the
        // wrong type.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        IconTitleToolbarOverlayView target = this.target;
        // A second unbind finds the target already null and throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mTitle = null;
            target.mIcon = null;
        }
    }
}
