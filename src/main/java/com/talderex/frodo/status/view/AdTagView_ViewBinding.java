/*
 * Fills AdTagView's adTag field with the required TextView found by id in the source view, and
 * clears it again on unbind.
 */
package com.talderex.frodo.status.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.status.R;

public class AdTagView_ViewBinding implements Unbinder {
    private AdTagView target;

    public AdTagView_ViewBinding(AdTagView target, View source) {
        this.target = target;

        target.adTag = Utils.findRequiredViewAsType(source, R.id.ad_tag_with_border, "field 'adTag'", TextView.class);
    }

    public void unbind() {
        AdTagView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind fail at the check above.
        this.target = null;

        target.adTag = null;
    }
}
