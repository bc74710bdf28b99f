/*
 * Wires a ChannelItem's tag-name text and icon image to views found by id, and unbind clears both
 * fields and the stored target, so a second unbind throws IllegalStateException.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class ChannelHolder$ChannelItem_ViewBinding implements Unbinder {
    private ChannelHolder.ChannelItem target;

    public ChannelHolder$ChannelItem_ViewBinding(ChannelHolder.ChannelItem target, View source) {
        this.target = target;

        // Each lookup throws if no view with this id exists or it has another type; the string
        // names the field in that error.
        target.tagName = Utils.findRequiredViewAsType(source, R.id.tag_name, "field 'tagName'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    }

    @Override
    public void unbind() {
        ChannelHolder.ChannelItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tagName = null;
        target.icon = null;
    }
}
