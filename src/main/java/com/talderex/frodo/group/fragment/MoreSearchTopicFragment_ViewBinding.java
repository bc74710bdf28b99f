/*
 * Copies four views out of the fragment's inflated layout into its fields when constructed, and
 * clears the same fields in unbind. The constructor needs the finished layout as source, and
 * unbind may run only once per binding.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.toolbar.RecyclerToolBarImpl;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.group.R;

public class MoreSearchTopicFragment_ViewBinding implements Unbinder {
    private MoreSearchTopicFragment target;

    public MoreSearchTopicFragment_ViewBinding(MoreSearchTopicFragment target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is absent or the view has
        // another type. A layout that drops one of these ids therefore breaks binding at once, not
        // on first use.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mSearchTopicList = Utils.findRequiredViewAsType(source, R.id.search_topic_list, "field 'mSearchTopicList'", ListView.class);
        target.mSortBar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'mSortBar'", RecyclerToolBarImpl.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    }

    @Override
    public void unbind() {
        MoreSearchTopicFragment target = this.target;
        // Clearing target before the fields makes a second unbind throw instead of repeating
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mSearchTopicList = null;
        target.mSortBar = null;
        target.mEmptyView = null;
    }
}
