/*
 * Binds SubjectInfoContainer's recycler view, ad header and ad logo fields by id from a source
 * view, and clears them on unbind. findRequiredViewAsType fails when an id is missing or its view
 * has another type, naming the field in its message. A second unbind throws IllegalStateException,
 * because the target is already cleared.
 */
package com.talderex.frodo.subject.structure;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.subject.R;

public class SubjectInfoContainer_ViewBinding implements Unbinder {
    private SubjectInfoContainer target;

    public SubjectInfoContainer_ViewBinding(SubjectInfoContainer target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'",
                RecyclerView.class);
        target.mAdHeader = Utils.findRequiredViewAsType(source, R.id.ad_elastic_layout, "field 'mAdHeader'",
                FrameLayout.class);
        target.mAdLogo = Utils.findRequiredViewAsType(source, R.id.ad_logo, "field 'mAdLogo'",
                CircleImageView.class);
    }

    @Override
    public void unbind() {
        SubjectInfoContainer target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so the null check above catches any repeated call.
        this.target = null;

        target.mRecyclerView = null;
        target.mAdHeader = null;
        target.mAdLogo = null;
    }
}
