/*
 * Binds the three annotated views of BaseTabContentFragment from the inflated root by id and
 * clears them on unbind. findRequiredViewAsType throws if a view is missing or has the wrong type.
 * unbind may run only once per binding; a second call throws IllegalStateException.
 */
package com.talderex.frodo.structure.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.structure.comment.NewEndlessRecyclerView;

public class BaseTabContentFragment_ViewBinding implements Unbinder {
  private BaseTabContentFragment target;

  public BaseTabContentFragment_ViewBinding(BaseTabContentFragment target, View source) {
    this.target = target;

    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRootLayout'", FrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mRecyclerView'", NewEndlessRecyclerView.class);
    target.mFeedVideoView = Utils.findRequiredViewAsType(source, R.id.feed_video_view, "field 'mFeedVideoView'", FrodoVideoView.class);
  }

  @Override
  public void unbind() {
    BaseTabContentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The target is cleared before the fields, so a repeated unbind is detected by the null check
    // above.
    this.target = null;

    target.mRootLayout = null;
    target.mRecyclerView = null;
    target.mFeedVideoView = null;
  }
}
