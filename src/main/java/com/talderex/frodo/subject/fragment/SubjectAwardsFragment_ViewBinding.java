/*
 * Binds the awards fragment to its layout. The constructor finds the endless list and the footer
 * by id and assigns them to the fragment's fields, failing with the field name if either is
 * missing or of another type. unbind nulls both and throws IllegalStateException on a second call.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.group.view.ObservableEndlessRecyclerView;
import com.talderex.frodo.subject.R;

public class SubjectAwardsFragment_ViewBinding implements Unbinder {
    private SubjectAwardsFragment target;

    @UiThread
    public SubjectAwardsFragment_ViewBinding(SubjectAwardsFragment target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mListView'", ObservableEndlessRecyclerView.class);
        target.mFooterView = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooterView'", FooterView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SubjectAwardsFragment target = this.target;
        // Throws on a second unbind instead of ignoring it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mFooterView = null;
    }
}
