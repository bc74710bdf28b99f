/*
 * Looks up five views of StatusHomeNormalFragment by id in the given root view and assigns them to
 * its fields. The constructor fails if any view is missing or has the wrong type, and unbind
 * clears the fields again.
 */
package com.talderex.frodo.status.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.talderex.frodo.baseproject.view.EmptyView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.view.StatusToolbarWrapper;

/**
 * Binds the timeline's list, empty view, app bar, toolbar wrapper and refresh layout (the views of
 * fragment_status_home_has_followers).
 */
public class StatusHomeNormalFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes a second unbind throw.
   */
  private StatusHomeNormalFragment target;

  public StatusHomeNormalFragment_ViewBinding(StatusHomeNormalFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted field name goes into that error message.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.status_feed_list, "field 'mListView'", EndlessRecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'mEmptyView'", EmptyView.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mStatusToolbarWrapper = Utils.findRequiredViewAsType(source, R.id.toolbar_wrapper, "field 'mStatusToolbarWrapper'", StatusToolbarWrapper.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    StatusHomeNormalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail at once.
    this.target = null;

    // Nulling the fields drops the fragment's references to views that are no longer in use.
    target.mListView = null;
    target.mEmptyView = null;
    target.mAppbar = null;
    target.mStatusToolbarWrapper = null;
    target.mSwipeRefreshLayout = null;
  }
}
