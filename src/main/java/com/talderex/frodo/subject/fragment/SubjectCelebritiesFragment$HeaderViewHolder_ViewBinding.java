/*
 * Binds the two text views of a section header row, its title and its member count, onto a
 * HeaderViewHolder, and clears both again on unbind.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SubjectCelebritiesFragment$HeaderViewHolder_ViewBinding implements Unbinder {
    private SubjectCelebritiesFragment.HeaderViewHolder target;

    public SubjectCelebritiesFragment$HeaderViewHolder_ViewBinding(SubjectCelebritiesFragment.HeaderViewHolder target, View source) {
        this.target = target;

        target.typeName = Utils.findRequiredViewAsType(source, R.id.type_name, "field 'typeName'", TextView.class);
        target.typeNumber = Utils.findRequiredViewAsType(source, R.id.type_number, "field 'typeNumber'", TextView.class);
    }

    @Override
    public void unbind() {
        SubjectCelebritiesFragment.HeaderViewHolder target = this.target;
        // The target is dropped before the fields are cleared, so a second unbind throws here
        // instead of clearing the fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.typeName = null;
        target.typeNumber = null;
    }
}
