/*
 * Binds the tab icon and text views of a VenueTabItem and nulls them again. A missing or mistyped
 * view fails the binding at once. unbind may run only once.
 */
package com.talderex.frodo.fangorns.topic.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.topic.R;

public class VenueTabItem_ViewBinding implements Unbinder {

    private VenueTabItem target;

    public VenueTabItem_ViewBinding(VenueTabItem target, View source) {
        this.target = target;

        target.mTabIcon = Utils.findRequiredViewAsType(source, R.id.tab_icon, "field 'mTabIcon'", ImageView.class);
        target.mTabText = Utils.findRequiredViewAsType(source, R.id.tab_text, "field 'mTabText'", TextView.class);
    }

    @Override
    public void unbind() {
        VenueTabItem target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabIcon = null;
        target.mTabText = null;
    }
}
