/*
 * Connects the layout's views to the BaseRecyclerListFragment fields marked with @BindView and
 * later clears them. The constructor looks up each id in the inflated view and assigns it to the
 * fragment; unbind drops the target and nulls those same fields, and it may run only once per
 * binding.
 */
package com.talderex.frodo.baseproject.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;

public class BaseRecyclerListFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as already cleared.
   */
  private BaseRecyclerListFragment target;

  public BaseRecyclerListFragment_ViewBinding(BaseRecyclerListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // or the view has another type, so a layout missing any of these eight views fails at bind
    // time.
    target.mSwipe = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipe'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mRecyclerView'", EndlessRecyclerView.class);
    target.mFixedHeaderContainer = Utils.findRequiredViewAsType(source, R.id.fixed_header_container, "field 'mFixedHeaderContainer'", FrameLayout.class);
    target.mFixedFooterContainer = Utils.findRequiredViewAsType(source, R.id.fixed_footer_container, "field 'mFixedFooterContainer'", FrameLayout.class);
    target.mCenterProgress = Utils.findRequiredViewAsType(source, R.id.center_progress, "field 'mCenterProgress'", FooterView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    target.mFrodoVideoView = Utils.findRequiredViewAsType(source, R.id.feed_video_view, "field 'mFrodoVideoView'", FrodoVideoView.class);
    target.mLoadingLottie = Utils.findRequiredViewAsType(source, R.id.loading_lottie, "field 'mLoadingLottie'", LoadingLottieView.class);
  }

  @Override
  public void unbind() {
    BaseRecyclerListFragment target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is detached before its fields are nulled, so the binding holds no reference to
    // the fragment afterwards.
    this.target = null;

    target.mSwipe = null;
    target.mRecyclerView = null;
    target.mFixedHeaderContainer = null;
    target.mFixedFooterContainer = null;
    target.mCenterProgress = null;
    target.mEmptyView = null;
    target.mFrodoVideoView = null;
    target.mLoadingLottie = null;
  }
}
