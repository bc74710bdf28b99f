/*
 * Binds three views of the category groups fragment and releases them. The constructor looks each
 * view up by id in the given root and assigns it to the fragment's field, and unbind nulls those
 * fields again. Each lookup fails at bind time if the layout lacks the id or holds another view
 * type.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.FlowControlListView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.group.R;

public class CategoryGroupsFragment_ViewBinding implements Unbinder {
  private CategoryGroupsFragment target;

  public CategoryGroupsFragment_ViewBinding(CategoryGroupsFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.status_feed_list, "field 'mListView'", FlowControlListView.class);
    target.mLoadingLottie = Utils.findRequiredViewAsType(source, R.id.loading_lottie, "field 'mLoadingLottie'", LoadingLottieView.class);
  }

  @Override
  public void unbind() {
    CategoryGroupsFragment target = this.target;
    // Clearing target on the first call makes any second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.mLoadingLottie = null;
  }
}
