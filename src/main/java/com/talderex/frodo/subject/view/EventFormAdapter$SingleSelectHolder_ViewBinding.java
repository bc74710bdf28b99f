/*
 * Connects a SingleSelectHolder's name and choice fields to the two TextViews in its row, and
 * clears them again in unbind.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class EventFormAdapter$SingleSelectHolder_ViewBinding implements Unbinder {
    private EventFormAdapter.SingleSelectHolder target;

    public EventFormAdapter$SingleSelectHolder_ViewBinding(EventFormAdapter.SingleSelectHolder target, View source) {
        this.target = target;
        // Each lookup fails at once if the view is missing or has another type, naming the field
        // in the error.
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mChoice = Utils.findRequiredViewAsType(source, R.id.choice, "field 'mChoice'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        EventFormAdapter.SingleSelectHolder target = this.target;
        // A null target means unbind already ran, so a repeat call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mName = null;
        target.mChoice = null;
    }
}
