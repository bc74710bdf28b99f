/*
 * Connects the sort dialog fragment to its layout. The constructor finds the list by id for the
 * fragment's field and attaches a click handler to the close view that forwards to onCloseClicked.
 * unbind detaches the handler and drops both references, and throws if called a second time.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SortTypeSelectDialogFragment_ViewBinding implements Unbinder {
    private SortTypeSelectDialogFragment target;

    private View closeView;

    @UiThread
    public SortTypeSelectDialogFragment_ViewBinding(final SortTypeSelectDialogFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        closeView = Utils.findRequiredView(source, R.id.action_close, "method 'onCloseClicked'");
        // The debouncing listener ignores a click that arrives too soon after one it has just
        // handled, so a quick double tap closes the dialog once.
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onCloseClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        SortTypeSelectDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;

        // The handler is removed before the reference is dropped, so the view no longer points
        // back at the fragment.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
