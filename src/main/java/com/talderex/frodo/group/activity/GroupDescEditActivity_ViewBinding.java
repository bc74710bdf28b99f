package com.talderex.frodo.group.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.frodo.group.R;

/**
 * Binds the two views of the description editor into the activity's fields.
 */
public class GroupDescEditActivity_ViewBinding implements Unbinder {
    private GroupDescEditActivity target;

    public GroupDescEditActivity_ViewBinding(GroupDescEditActivity target, View view) {
        this.target = target;
        target.mRootView = Utils.findRequiredViewAsType(view, R.id.desc_edit_root, "field 'mRootView'", KeyboardRelativeLayout.class);
        target.mText = Utils.findRequiredViewAsType(view, R.id.desc_edittext, "field 'mText'", EditText.class);
    }

    /**
     * May be called once only; a second call throws because target has already been cleared.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
        GroupDescEditActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any repeated unbind fail at the check above.
        this.target = null;
        target.mRootView = null;
        target.mText = null;
    }
}
