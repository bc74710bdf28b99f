/*
 * Fills the refresh layout and list fields of a SearchResultGroupsFragment from its layout, and
 * nulls them on unbind. Both lookups are required, so a missing id or an unexpected view type
 * fails at construction.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.group.R;

public class SearchResultGroupsFragment_ViewBinding implements Unbinder {
  private SearchResultGroupsFragment target;

  public SearchResultGroupsFragment_ViewBinding(SearchResultGroupsFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.status_feed_list, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    SearchResultGroupsFragment target = this.target;
    // Target is cleared before the fields, so a repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mListView = null;
  }
}
