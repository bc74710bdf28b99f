/*
 * Fills BottomMenu's container and title fields from the inflated layout and clears them again on
 * unbind. Each lookup throws if its id is missing or its view has the wrong type. Both fields are
 * package-private because this class assigns them directly.
 */
package com.talderex.frodo.baseproject.widget.bottomsheetdialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class BottomMenu_ViewBinding implements Unbinder {
    private BottomMenu target;

    public BottomMenu_ViewBinding(BottomMenu target, View source) {
        this.target = target;

        target.mMenuContainer = Utils.findRequiredViewAsType(source, R.id.menu_container, "field 'mMenuContainer'", ViewGroup.class);
        target.mMenuTitle = Utils.findRequiredViewAsType(source, R.id.menu_title, "field 'mMenuTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        BottomMenu target = this.target;
        // The target is cleared before the fields, so a second unbind throws instead of acting
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMenuContainer = null;
        target.mMenuTitle = null;
    }
}
