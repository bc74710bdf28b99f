/*
 * Assigns MovieTicketsFragment's five view fields from the views with matching ids under a root
 * view, and sets them back to null on unbind. Each lookup takes a string naming the field, which
 * the library uses to report a missing or mistyped view.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.Space;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.subject.R;

public class MovieTicketsFragment_ViewBinding implements Unbinder {
    private MovieTicketsFragment target;

    public MovieTicketsFragment_ViewBinding(MovieTicketsFragment target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
        target.mEmptyContainer = Utils.findRequiredView(source, R.id.empty_container, "field 'mEmptyContainer'");
        target.mEmptyAndErrorView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmptyAndErrorView'", EmptyView.class);
        target.mEmptySpace = Utils.findRequiredViewAsType(source, R.id.empty_space, "field 'mEmptySpace'", Space.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", FooterView.class);
    }

    @Override
    public void unbind() {
        MovieTicketsFragment target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mEmptyContainer = null;
        target.mEmptyAndErrorView = null;
        target.mEmptySpace = null;
        target.mLoadingView = null;
    }
}
