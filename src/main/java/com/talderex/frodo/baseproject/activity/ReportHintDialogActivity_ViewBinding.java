/*
 * Binds the hint screen's close icon and intro text view into the activity and clears both on
 * unbind.
 */
package com.talderex.frodo.baseproject.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;

public class ReportHintDialogActivity_ViewBinding implements Unbinder {
    private ReportHintDialogActivity target;

    public ReportHintDialogActivity_ViewBinding(ReportHintDialogActivity target, View source) {
        this.target = target;

        // Both ids must exist with these types in the bound layout, or the lookup throws.
        target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mClose'", ImageView.class);
        target.mIntro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'mIntro'", AutoLinkTextView.class);
    }

    @Override
    public void unbind() {
        ReportHintDialogActivity target = this.target;
        // Unbinding twice throws, since the first call drops the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mClose = null;
        target.mIntro = null;
    }
}
