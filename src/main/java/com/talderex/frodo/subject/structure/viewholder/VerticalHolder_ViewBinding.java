/*
 * Fills VerticalHolder's three view fields from the item view when built, and nulls them again in
 * unbind. findRequiredView throws if an id is absent, naming the field in its message.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class VerticalHolder_ViewBinding implements Unbinder {
    private VerticalHolder target;

    public VerticalHolder_ViewBinding(VerticalHolder target, View source) {
        this.target = target;
        target.headerContainer = Utils.findRequiredView(source, R.id.header_title, "field 'headerContainer'");
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.moreText = Utils.findRequiredViewAsType(source, R.id.more_text, "field 'moreText'", TextView.class);
    }

    @Override
    public void unbind() {
        VerticalHolder target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.headerContainer = null;
        target.title = null;
        target.moreText = null;
    }
}
