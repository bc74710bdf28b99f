package com.talderex.frodo.subject.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.R;

/**
 * Binds the toolbar by id into the activity field. unbind clears that field and may run only once.
 */
public class SubjectDoneActivity_ViewBinding implements Unbinder {
    private SubjectDoneActivity target;

    public SubjectDoneActivity_ViewBinding(SubjectDoneActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", TitleCenterToolbar.class);
    }

    @Override
    public void unbind() {
        SubjectDoneActivity target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
    }
}
