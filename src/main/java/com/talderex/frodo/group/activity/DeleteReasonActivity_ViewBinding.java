/*
 * Binds DeleteReasonActivity's view fields from the inflated layout, and nulls them on unbind.
 */
package com.talderex.frodo.group.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;

public class DeleteReasonActivity_ViewBinding implements Unbinder {
    private DeleteReasonActivity target;

    public DeleteReasonActivity_ViewBinding(DeleteReasonActivity target, View source) {
        this.target = target;

        // Cancel is bound as a plain View because only its click listener is used.
        target.cancel = Utils.findRequiredView(source, R.id.cancel, "field 'cancel'");
        target.sure = Utils.findRequiredViewAsType(source, R.id.sure, "field 'sure'", TextView.class);
        target.reason = Utils.findRequiredViewAsType(source, R.id.reason, "field 'reason'", EditText.class);
    }

    /**
     * Callable only once; a second call throws because target has already been cleared.
     */
    @Override
    public void unbind() {
        DeleteReasonActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cancel = null;
        target.sure = null;
        target.reason = null;
    }
}
