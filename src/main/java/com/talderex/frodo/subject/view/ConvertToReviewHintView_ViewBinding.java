/*
 * Fills the three TextView fields of ConvertToReviewHintView from the source view, each looked up
 * by id and checked against its type, and clears them on unbind. The target is held until unbind,
 * and a second unbind throws IllegalStateException.
 */
package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class ConvertToReviewHintView_ViewBinding implements Unbinder {
    private ConvertToReviewHintView target;

    public ConvertToReviewHintView_ViewBinding(ConvertToReviewHintView target, View source) {
        this.target = target;

        target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", TextView.class);
        target.mActionOk = Utils.findRequiredViewAsType(source, R.id.action_ok, "field 'mActionOk'", TextView.class);
        target.mActionCancel = Utils.findRequiredViewAsType(source, R.id.action_cancel, "field 'mActionCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        ConvertToReviewHintView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are nulled, so any later call hits the guard
        // above.
        this.target = null;

        target.mMessage = null;
        target.mActionOk = null;
        target.mActionCancel = null;
    }
}
