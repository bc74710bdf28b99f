/*
 * Finds the tab's title and count views by id in the source view and stores them in the tab's
 * fields. unbind nulls both fields.
 */
package com.talderex.frodo.structure.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class StructureTabView_ViewBinding implements Unbinder {
    private StructureTabView target;

    public StructureTabView_ViewBinding(StructureTabView target, View source) {
        this.target = target;

        // The lookup fails if the id is missing or the view is not a TextView.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    }

    @Override
    public void unbind() {
        StructureTabView target = this.target;
        // The first unbind sets target to null, so a repeat call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.number = null;
    }
}
