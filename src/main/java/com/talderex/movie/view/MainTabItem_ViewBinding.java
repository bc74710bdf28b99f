/*
 * Fills and later clears the icon and title fields of a MainTabItem. Views are looked up by id in
 * the source view when the binding is built, and unbind nulls the same two fields.
 */
package com.talderex.movie.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.movie.R;

public class MainTabItem_ViewBinding implements Unbinder {
    private MainTabItem target;

    public MainTabItem_ViewBinding(MainTabItem target, View source) {
        this.target = target;

        // Either id missing from the source view makes findRequiredViewAsType throw.
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        MainTabItem target = this.target;
        // Guards against a second unbind, since the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIcon = null;
        target.mTitle = null;
    }
}
