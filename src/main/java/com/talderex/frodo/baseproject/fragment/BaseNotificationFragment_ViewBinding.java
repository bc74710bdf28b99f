/*
 * Binds the swipe layout, list view and empty view of a BaseNotificationFragment from a layout and
 * clears them on unbind. It uses the androidx SwipeRefreshLayout and the empty_container id for
 * the EmptyView.
 */
package com.talderex.frodo.baseproject.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.EmptyView;

public class BaseNotificationFragment_ViewBinding implements Unbinder {
    private BaseNotificationFragment target;

    public BaseNotificationFragment_ViewBinding(BaseNotificationFragment target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is absent or the view is not the requested type.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'mEmptyView'", EmptyView.class);
    }

    @Override
    public void unbind() {
        BaseNotificationFragment target = this.target;
        // Throws if unbind runs twice; the target reference is dropped before the fields are set
        // to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mListView = null;
        target.mEmptyView = null;
    }
}
