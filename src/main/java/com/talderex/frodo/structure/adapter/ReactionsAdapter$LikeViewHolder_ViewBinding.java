/*
 * Binds a reaction row holder. The constructor finds the avatar, name, time and divider by id in
 * the row view and stores them in the holder, and unbind sets them to null and drops the target.
 */
package com.talderex.frodo.structure.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.CircleImageView;

public class ReactionsAdapter$LikeViewHolder_ViewBinding implements Unbinder {
    private ReactionsAdapter.LikeViewHolder target;

    public ReactionsAdapter$LikeViewHolder_ViewBinding(ReactionsAdapter.LikeViewHolder target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing or the view has
        // another class.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
        target.author = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'author'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    public void unbind() {
        ReactionsAdapter.LikeViewHolder target = this.target;
        // The target is nulled first, so a second unbind throws here instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.author = null;
        target.time = null;
        target.divider = null;
    }
}
