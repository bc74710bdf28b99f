/*
 * Binds the title and labelContainer of a TagsAutoView by id and clears them on unbind. The
 * container lookup requires a DouFlowLayout, and both lookups throw when their id is absent from
 * source.
 */
package com.talderex.frodo.baseproject.toolbar.filter.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.flowlayout.DouFlowLayout;

public class TagsAutoView_ViewBinding implements Unbinder {
    private TagsAutoView target;

    public TagsAutoView_ViewBinding(TagsAutoView target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.labelContainer = Utils.findRequiredViewAsType(source, R.id.label_container, "field 'labelContainer'", DouFlowLayout.class);
    }

    @Override
    public void unbind() {
        TagsAutoView target = this.target;
        // A second unbind finds the target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.title = null;
        target.labelContainer = null;
    }
}
