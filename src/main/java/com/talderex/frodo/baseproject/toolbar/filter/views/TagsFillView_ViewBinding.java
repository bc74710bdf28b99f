/*
 * Looks up the title and labelContainer of a TagsFillView in source, checking that the container
 * is a LinearLayout, and stores them in the target; unbind nulls both and drops the target.
 */
package com.talderex.frodo.baseproject.toolbar.filter.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class TagsFillView_ViewBinding implements Unbinder {
    private TagsFillView target;

    public TagsFillView_ViewBinding(TagsFillView target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.labelContainer = Utils.findRequiredViewAsType(source, R.id.label_container, "field 'labelContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TagsFillView target = this.target;
        // Only one unbind is allowed; the next call throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.title = null;
        target.labelContainer = null;
    }
}
