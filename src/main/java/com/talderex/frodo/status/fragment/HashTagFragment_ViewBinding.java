/*
 * Built when HashTagFragment calls ButterKnife.bind with its inflated root. It looks up each of
 * the fragment's eight view fields by id and type, and nulls them all again in unbind.
 */
package com.talderex.frodo.status.fragment;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.view.HashTagToolBarLayout;
import com.talderex.frodo.status.view.ViewStatusHashtagHeader;
import com.google.android.material.appbar.AppBarLayout;

public class HashTagFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind. A null value means the bindings were already cleared, and any further
     * call to unbind throws.
     */
    private HashTagFragment target;

    public HashTagFragment_ViewBinding(HashTagFragment target, View source) {
        this.target = target;

        // Each quoted field name is used in the error ButterKnife raises when the id is missing
        // from the layout or the view has another class.
        target.mHashTagToolbarLayout = Utils.findRequiredViewAsType(source, R.id.hashtag_toolbar_layout, "field 'mHashTagToolbarLayout'", HashTagToolBarLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.container, "field 'mScrollView'", CoordinatorLayout.class);
        target.mAppbarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbarLayout'", AppBarLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", TitleCenterToolbar.class);
        target.mHashtagHeaderView = Utils.findRequiredViewAsType(source, R.id.hashtag_header_layout, "field 'mHashtagHeaderView'", ViewStatusHashtagHeader.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.status_feed_list, "field 'mListView'", EndlessRecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'mEmptyView'", EmptyView.class);
    }

    @Override
    public void unbind() {
        HashTagFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields so that a second call to unbind fails the check
        // above.
        this.target = null;

        target.mHashTagToolbarLayout = null;
        target.mScrollView = null;
        target.mAppbarLayout = null;
        target.mToolbar = null;
        target.mHashtagHeaderView = null;
        target.mSwipeRefreshLayout = null;
        target.mListView = null;
        target.mEmptyView = null;
    }
}
