/*
 * Binds the eight views of a StatusEditActivity.ViewHolder from a source view and clears them
 * again. The constructor looks up each view by resource id and assigns it to a holder field.
 * unbind nulls those fields and drops the holder, and it may run only once per binding.
 */
package com.talderex.frodo.status.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.status.R;

public class StatusEditActivity$ViewHolder_ViewBinding implements Unbinder {
    private StatusEditActivity.ViewHolder target;

    /**
     * Each lookup throws an exception naming the field if source lacks the id or the view is not
     * of the stated class, so the row layout must contain all eight ids.
     */
    public StatusEditActivity$ViewHolder_ViewBinding(StatusEditActivity.ViewHolder target, View source) {
        this.target = target;

        target.mActionName = Utils.findRequiredViewAsType(source, R.id.action_name, "field 'mActionName'", TextView.class);
        target.mActionObject = Utils.findRequiredViewAsType(source, R.id.action_object, "field 'mActionObject'", TextView.class);
        target.mAction1Layout = Utils.findRequiredViewAsType(source, R.id.action1_layout, "field 'mAction1Layout'", LinearLayout.class);
        target.mAction1 = Utils.findRequiredViewAsType(source, R.id.action1, "field 'mAction1'", TextView.class);
        target.mActionSubject = Utils.findRequiredViewAsType(source, R.id.action_subject, "field 'mActionSubject'", LinearLayout.class);
        target.mSubjectCover = Utils.findRequiredViewAsType(source, R.id.subject_cover, "field 'mSubjectCover'", CircleImageView.class);
        target.mSubjectName = Utils.findRequiredViewAsType(source, R.id.subject_name, "field 'mSubjectName'", TextView.class);
        target.mSubjectSubtitle = Utils.findRequiredViewAsType(source, R.id.subject_subtitle, "field 'mSubjectSubtitle'", TextView.class);
    }

    @Override
    public void unbind() {
        StatusEditActivity.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first means a second unbind call hits the check above and throws instead
        // of running twice.
        this.target = null;

        target.mActionName = null;
        target.mActionObject = null;
        target.mAction1Layout = null;
        target.mAction1 = null;
        target.mActionSubject = null;
        target.mSubjectCover = null;
        target.mSubjectName = null;
        target.mSubjectSubtitle = null;
    }
}
