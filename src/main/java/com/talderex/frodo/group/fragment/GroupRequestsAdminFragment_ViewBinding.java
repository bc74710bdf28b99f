/*
 * Binds the fragment's swipe-refresh layout and list view for ButterKnife, and unbind sets both
 * back to null. Both lookups are required, so a layout without either id fails at bind time and
 * the error names the field. onActivityCreated depends on both fields being set before it runs.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.group.R;

public class GroupRequestsAdminFragment_ViewBinding implements Unbinder {
    private GroupRequestsAdminFragment target;

    public GroupRequestsAdminFragment_ViewBinding(GroupRequestsAdminFragment target, View source) {
        this.target = target;
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
    }

    @Override
    public void unbind() {
        GroupRequestsAdminFragment target = this.target;
        // The first unbind clears target, so calling unbind again throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mSwipeRefreshLayout = null;
        target.mListView = null;
    }
}
