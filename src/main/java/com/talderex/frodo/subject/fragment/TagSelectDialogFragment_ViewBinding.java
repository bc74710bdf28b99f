/*
 * Binds the tag dialog's flow layout into its field and routes clicks on the close view to
 * onCloseClicked; unbind clears the field, detaches that click listener and may run only once.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.flowlayout.DouFlowLayout;
import com.talderex.frodo.subject.R;

public class TagSelectDialogFragment_ViewBinding implements Unbinder {
    private TagSelectDialogFragment target;

    /**
     * Kept so unbind can remove the click listener it installed.
     */
    private View closeView;

    public TagSelectDialogFragment_ViewBinding(final TagSelectDialogFragment target, View source) {
        this.target = target;

        View view;
        target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'mFlowLayout'", DouFlowLayout.class);
        view = Utils.findRequiredView(source, R.id.action_close, "method 'onCloseClicked'");
        closeView = view;
        // ButterKnife's debouncing listener ignores clicks that arrive before the previous one is
        // finished, so a rapid double tap calls onCloseClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                target.onCloseClicked();
            }
        });
    }

    @Override
    public void unbind() {
        TagSelectDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mFlowLayout = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
