/*
 * Binds the topic fragment's list, refresh, toolbar, empty-state, loading, upload and video views
 * to its fields and clears them on unbind. It follows the same pattern as the activity binding:
 * lookups happen in the constructor against the fragment's root view, and unbind may be called
 * only once.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.toolbar.RecyclerToolBarImpl;
import com.talderex.frodo.baseproject.upload.UploadTaskControllerView;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;

public class TopicsFragment_ViewBinding implements Unbinder {
  private TopicsFragment target;

  public TopicsFragment_ViewBinding(TopicsFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the fragment's layout or the view has a
    // different type, so a mismatch fails when the view is bound.
    target.mUploadTaskControllerView = Utils.findRequiredViewAsType(source, R.id.upload_task_controller_view, "field 'mUploadTaskControllerView'",
        UploadTaskControllerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", EndlessRecyclerView.class);
    target.mRvToolBar = Utils.findRequiredViewAsType(source, R.id.rv_toolbar, "field 'mRvToolBar'", RecyclerToolBarImpl.class);
    // The toolbar shadow is bound as a plain View, so only its presence is checked.
    target.mRvToolBarShadow = Utils.findRequiredView(source, R.id.rv_toolbar_shadow, "field 'mRvToolBarShadow'");
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmptyView'", EmptyView.class);
    target.mLoadingLottie = Utils.findRequiredViewAsType(source, R.id.loading_lottie, "field 'mLoadingLottie'", LoadingLottieView.class);
    target.mEmptyContainer = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'mEmptyContainer'", NestedScrollView.class);
    target.mFrodoVideoView = Utils.findRequiredViewAsType(source, R.id.feed_video_view, "field 'mFrodoVideoView'", FrodoVideoView.class);
  }

  @Override
  public void unbind() {
    TopicsFragment target = this.target;
    // A repeated unbind throws an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so the fragment keeps no views after
    // unbind. Any new binding needs a matching line.
    target.mUploadTaskControllerView = null;
    target.mRefreshLayout = null;
    target.mListView = null;
    target.mRvToolBar = null;
    target.mRvToolBarShadow = null;
    target.mEmptyView = null;
    target.mLoadingLottie = null;
    target.mEmptyContainer = null;
    target.mFrodoVideoView = null;
  }
}
