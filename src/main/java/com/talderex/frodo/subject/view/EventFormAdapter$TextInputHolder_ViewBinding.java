/*
 * Connects a TextInputHolder's name TextView and input EditText to views in its row, and clears
 * both fields in unbind.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class EventFormAdapter$TextInputHolder_ViewBinding implements Unbinder {
    private EventFormAdapter.TextInputHolder target;

    public EventFormAdapter$TextInputHolder_ViewBinding(EventFormAdapter.TextInputHolder target, View source) {
        this.target = target;
        // Each lookup fails at once if the view is missing or has another type, naming the field
        // in the error.
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mInput = Utils.findRequiredViewAsType(source, R.id.input, "field 'mInput'", EditText.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        EventFormAdapter.TextInputHolder target = this.target;
        // A null target means unbind already ran, so a repeat call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mName = null;
        target.mInput = null;
    }
}
