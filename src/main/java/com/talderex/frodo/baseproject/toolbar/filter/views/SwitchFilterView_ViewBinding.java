/*
 * Fills the four view fields of a SwitchFilterView from source by id and type, and clears them on
 * unbind. The target is held only between construction and the first unbind, and a second unbind
 * throws IllegalStateException.
 */
package com.talderex.frodo.baseproject.toolbar.filter.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class SwitchFilterView_ViewBinding implements Unbinder {
    private SwitchFilterView target;

    public SwitchFilterView_ViewBinding(SwitchFilterView target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from source or the view has another type, so the
        // layout must contain all four views.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.filter_title, "field 'mTitle'", TextView.class);
        target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.filter_sub_title, "field 'mSubTitle'", TextView.class);
        target.mSwitch = Utils.findRequiredViewAsType(source, R.id.filter_switch, "field 'mSwitch'", Switch.class);
        target.mFilterIcon = Utils.findRequiredViewAsType(source, R.id.filter_icon, "field 'mFilterIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        SwitchFilterView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Forgetting the target before clearing makes this the only call that reaches the fields.
        this.target = null;

        target.mTitle = null;
        target.mSubTitle = null;
        target.mSwitch = null;
        target.mFilterIcon = null;
    }
}
