/*
 * Looks up the title and sub-title views by id in the source view and stores them in the overlay's
 * fields. unbind nulls those fields again.
 */
package com.talderex.frodo.structure.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class BackToTopToolbarOverlayView_ViewBinding implements Unbinder {
    private BackToTopToolbarOverlayView target;

    public BackToTopToolbarOverlayView_ViewBinding(BackToTopToolbarOverlayView target, View source) {
        this.target = target;
        // The lookup fails when no view with this id exists or when the view is not a TextView.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'mSubTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        BackToTopToolbarOverlayView target = this.target;
        // A null target means unbind already ran, so a second call throws instead of silently
        // passing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mTitle = null;
            target.mSubTitle = null;
        }
    }
}
