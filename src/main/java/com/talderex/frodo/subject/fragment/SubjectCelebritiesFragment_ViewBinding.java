/*
 * Attaches the fragment's recycler view, empty view and footer view by looking each one up by id
 * in the inflated layout and casting it to its field's type, and nulls all three on unbind. The
 * fragment's views are usable only after this constructor has run. unbind drops the fragment
 * reference on its first call, so a second call throws IllegalStateException.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.subject.R;

public class SubjectCelebritiesFragment_ViewBinding implements Unbinder {
    private SubjectCelebritiesFragment target;

    public SubjectCelebritiesFragment_ViewBinding(SubjectCelebritiesFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'mEmptyView'", EmptyView.class);
        target.mFooterView = Utils.findRequiredViewAsType(source, R.id.footer_view, "field 'mFooterView'", FooterView.class);
    }

    @Override
    public void unbind() {
        SubjectCelebritiesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.mRecyclerView = null;
        target.mEmptyView = null;
        target.mFooterView = null;
    }
}
