/*
 * Looks up the recycler view and empty view of an AuthorWorksListFragment by id in the inflated
 * layout and stores them in its fields, then nulls them on unbind so the fragment no longer refers
 * to those views.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.subject.R;

public class AuthorWorksListFragment_ViewBinding implements Unbinder {
    private AuthorWorksListFragment target;

    public AuthorWorksListFragment_ViewBinding(AuthorWorksListFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", EndlessRecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    }

    @Override
    public void unbind() {
        AuthorWorksListFragment target = this.target;
        // Calling unbind twice throws, since the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mEmptyView = null;
    }
}
