/*
 * Binds the swipe layout, the list and the loading view of the joined-groups fragment by id, and
 * clears them on unbind. Each binding is unbound at most once; a second unbind throws.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.FlowControlListView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.view.SuperSwipeRefreshLayout;

public class JoinedGroupsFragment_ViewBinding implements Unbinder {
  private JoinedGroupsFragment target;

  public JoinedGroupsFragment_ViewBinding(JoinedGroupsFragment target, View source) {
    this.target = target;

    // Each lookup fails if the layout lacks the id or the view has another type.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SuperSwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.status_feed_list, "field 'mListView'", FlowControlListView.class);
    target.mLoadingLottie = Utils.findRequiredViewAsType(source, R.id.loading_lottie, "field 'mLoadingLottie'", LoadingLottieView.class);
  }

  @Override
  public void unbind() {
    JoinedGroupsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the exception above.
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.mLoadingLottie = null;
  }
}
