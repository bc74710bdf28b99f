/*
 * Fills the five @BindView fields of a ReasonSelectDialog from its inflated layout when the
 * dialog's constructor calls ButterKnife.bind, and clears those fields on unbind.
 */
package com.talderex.frodo.group.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;

public class ReasonSelectDialog_ViewBinding implements Unbinder {
    private ReasonSelectDialog target;

    public ReasonSelectDialog_ViewBinding(ReasonSelectDialog target, View source) {
        this.target = target;

        // Each id must exist with the given class under source, or construction throws with the
        // quoted field name.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEditText'", EditText.class);
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
        target.mPositionButton = Utils.findRequiredViewAsType(source, R.id.sure, "field 'mPositionButton'", Button.class);
        target.mNegativeButton = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mNegativeButton'", Button.class);
    }

    @Override
    public void unbind() {
        ReasonSelectDialog target = this.target;
        // A binding can be cleared only once; after that the dialog's view fields are null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitle = null;
        target.mEditText = null;
        target.mRadioGroup = null;
        target.mPositionButton  = null;
        target.mNegativeButton = null;
    }
}
