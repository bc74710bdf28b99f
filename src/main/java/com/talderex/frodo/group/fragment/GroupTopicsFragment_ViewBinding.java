/*
 * Attaches four views of a GroupTopicsFragment from its root view: the swipe refresh layout, the
 * endless recycler list, the loading animation and the topics header view. unbind() clears all
 * four. A second unbind() throws, since target is nulled before the fields are.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.view.GroupTopicsHeaderView;
import com.talderex.frodo.group.view.ObservableEndlessRecyclerView;

public class GroupTopicsFragment_ViewBinding implements Unbinder {
  private GroupTopicsFragment target;

  public GroupTopicsFragment_ViewBinding(GroupTopicsFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // The list is looked up by the platform id android.R.id.list, not the module's R, so the
    // layout must declare it as @android:id/list.
    target.mListView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mListView'", ObservableEndlessRecyclerView.class);
    target.mLoadingLottie = Utils.findRequiredViewAsType(source, R.id.loading_lottie, "field 'mLoadingLottie'", LoadingLottieView.class);
    target.mGroupTopicsHeaderView = Utils.findRequiredViewAsType(source, R.id.header_group_topics, "field 'mGroupTopicsHeaderView'", GroupTopicsHeaderView.class);
  }

  @Override
  public void unbind() {
    GroupTopicsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.mLoadingLottie = null;
    target.mGroupTopicsHeaderView = null;
  }
}
