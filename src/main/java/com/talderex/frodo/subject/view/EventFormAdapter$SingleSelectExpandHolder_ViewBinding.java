/*
 * Connects a SingleSelectExpandHolder's fields to views in its row. The constructor finds the name
 * TextView and the DouFlowLayout by id and stores them on the holder, and unbind sets them back to
 * null.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.flowlayout.DouFlowLayout;
import com.talderex.frodo.subject.R;

public class EventFormAdapter$SingleSelectExpandHolder_ViewBinding implements Unbinder {
    private EventFormAdapter.SingleSelectExpandHolder target;

    public EventFormAdapter$SingleSelectExpandHolder_ViewBinding(EventFormAdapter.SingleSelectExpandHolder target, View source) {
        this.target = target;
        // findRequiredViewAsType fails at once if the view is absent or of another type; the
        // quoted field name is used in that error.
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'mFlowLayout'", DouFlowLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        EventFormAdapter.SingleSelectExpandHolder target = this.target;
        // target is cleared by the first unbind, so calling unbind a second time throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mName = null;
        target.mFlowLayout = null;
    }
}
