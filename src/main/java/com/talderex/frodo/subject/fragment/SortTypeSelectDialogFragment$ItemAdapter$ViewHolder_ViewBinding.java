/*
 * Binds the two views of one sort-option row to its holder and later releases them. The
 * constructor finds the label text and the check mark by id in the row view and assigns them to
 * the holder's fields. unbind nulls both fields and may run only once per binding.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SortTypeSelectDialogFragment$ItemAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SortTypeSelectDialogFragment.ItemAdapter.ViewHolder target;

    @UiThread
    public SortTypeSelectDialogFragment$ItemAdapter$ViewHolder_ViewBinding(SortTypeSelectDialogFragment.ItemAdapter.ViewHolder target, View source) {
        this.target = target;

        // A missing view, or one of another type, fails here with an error naming the field, so
        // the row layout must contain both ids.
        target.mType = Utils.findRequiredViewAsType(source, R.id.type, "field 'mType'", TextView.class);
        target.mChecked = Utils.findRequiredViewAsType(source, R.id.checked, "field 'mChecked'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SortTypeSelectDialogFragment.ItemAdapter.ViewHolder target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mType = null;
        target.mChecked = null;
    }
}
