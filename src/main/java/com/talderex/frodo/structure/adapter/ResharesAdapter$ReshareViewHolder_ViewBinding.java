/*
 * Binds a reshare row holder. The constructor finds the avatar, name, time, overflow button,
 * content text and divider by id in the row view and assigns them to the holder, and unbind nulls
 * those fields and drops the target.
 */
package com.talderex.frodo.structure.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;

public class ResharesAdapter$ReshareViewHolder_ViewBinding implements Unbinder {
    private ResharesAdapter.ReshareViewHolder target;

    public ResharesAdapter$ReshareViewHolder_ViewBinding(
            ResharesAdapter.ReshareViewHolder target, View source) {
        this.target = target;
        // Each required lookup throws an exception naming the field if the layout lacks the id or,
        // for typed lookups, if the view has another class.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
        target.author = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'author'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.moreAction = Utils.findRequiredView(source, R.id.overflow_menu, "field 'moreAction'");
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", AutoLinkTextView.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    public void unbind() {
        ResharesAdapter.ReshareViewHolder target = this.target;
        // The target is cleared first, so calling unbind twice throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.author = null;
        target.time = null;
        target.moreAction = null;
        target.content = null;
        target.divider = null;
    }
}
