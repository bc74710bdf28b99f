/*
 * Binds the child views of a collection row holder. The constructor looks up each required view by
 * id in the row view and stores it in the holder's fields, and unbind sets those fields back to
 * null. A binding serves one holder once: after unbind the target is dropped, so a second unbind
 * fails.
 */
package com.talderex.frodo.structure.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.CircleImageView;

public class CollectionsAdapter$CollectionViewHolder_ViewBinding implements Unbinder {
    private CollectionsAdapter.CollectionViewHolder target;

    public CollectionsAdapter$CollectionViewHolder_ViewBinding(
            CollectionsAdapter.CollectionViewHolder target, View source) {
        this.target = target;

        // Each required lookup throws an exception naming the field if the layout lacks the id or
        // the view has another class, so the row layout must provide all five views.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
        target.author = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'author'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    public void unbind() {
        CollectionsAdapter.CollectionViewHolder target = this.target;
        // The target is read and nulled before the fields are cleared, so a repeated call reaches
        // this check and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.author = null;
        target.time = null;
        target.content = null;
        target.divider = null;
    }
}
