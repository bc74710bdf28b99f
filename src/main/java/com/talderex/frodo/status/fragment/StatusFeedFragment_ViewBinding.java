/*
 * Connects StatusFeedFragment's view fields to an inflated layout and later clears them. The
 * constructor looks up each id in the given root and assigns the view to the matching field,
 * failing with a message that names the field when a view is missing or has the wrong type. unbind
 * drops the target and nulls every field it set.
 */
package com.talderex.frodo.status.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.view.StatusStaticToolbarWrapper;

public class StatusFeedFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; nulling it marks the binding as cleared.
     */
    private StatusFeedFragment target;

    public StatusFeedFragment_ViewBinding(StatusFeedFragment target, View source) {
        this.target = target;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", TitleCenterToolbar.class);
        target.mStatusToolbarWrapper = Utils.findRequiredViewAsType(source, R.id.toolbar_wrapper, "field 'mStatusToolbarWrapper'", StatusStaticToolbarWrapper.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.status_feed_list, "field 'mListView'", EndlessRecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'mEmptyView'", EmptyView.class);
        target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mFragmentContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        StatusFeedFragment target = this.target;
        if (target == null) {
            // A second unbind throws instead of silently doing nothing, because target is already
            // null after the first.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared first, while the fields below are released through the local copy.
            this.target = null;
            target.mToolbar = null;
            target.mStatusToolbarWrapper = null;
            target.mSwipeRefreshLayout = null;
            target.mListView = null;
            target.mEmptyView = null;
            target.mFragmentContainer = null;
        }
    }
}
