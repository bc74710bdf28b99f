/*
 * Binds the widget's flow layout field through ButterKnife and nulls it on unbind. The lookup
 * throws if the layout has no FlowLayout with that id.
 */
package com.talderex.frodo.subject.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

import org.apmem.tools.layouts.FlowLayout;

public class SubjectVoterWidget_ViewBinding implements Unbinder {
    private SubjectVoterWidget target;

    public SubjectVoterWidget_ViewBinding(SubjectVoterWidget target, View source) {
        this.target = target;

        target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'mFlowLayout'", FlowLayout.class);
    }

    @Override
    public void unbind() {
        SubjectVoterWidget target = this.target;
        // A second unbind throws, because the first one nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFlowLayout = null;
    }
}
