/*
 * Assigns the fragment's history list and trend list from the inflated layout by id, and nulls
 * both on unbind. Each lookup throws if the id is absent or the view is not a ListView. Because
 * unbind clears target first, a second call throws instead of clearing the fields again.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;

public class GroupSearchHistoryFragment_ViewBinding implements Unbinder {
    private GroupSearchHistoryFragment target;

    public GroupSearchHistoryFragment_ViewBinding(GroupSearchHistoryFragment target, View source) {
        this.target = target;

        target.mSearchHistoryListView = Utils.findRequiredViewAsType(source, R.id.group_search_history_list_view, "field 'mSearchHistoryListView'", ListView.class);
        target.mGroupSearchTrendsView = Utils.findRequiredViewAsType(source, R.id.group_search_trends, "field 'mGroupSearchTrendsView'", ListView.class);
    }

    @Override
    public void unbind() {
        GroupSearchHistoryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchHistoryListView = null;
        target.mGroupSearchTrendsView = null;
    }
}
