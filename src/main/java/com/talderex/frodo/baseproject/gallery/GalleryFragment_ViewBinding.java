/*
 * Binds GalleryFragment's grid and empty-view fields to the views with the matching ids in the
 * given tree; unbind clears them and fails if it is called a second time.
 */
package com.talderex.frodo.baseproject.gallery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.EmptyView;

public class GalleryFragment_ViewBinding implements Unbinder {
  private GalleryFragment target;

  public GalleryFragment_ViewBinding(GalleryFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if either view is missing or has another type, and names the
    // field in the message.
    target.mGalleryGrid = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mGalleryGrid'", GalleryGridView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
  }

  @Override
  public void unbind() {
    GalleryFragment target = this.target;
    // target is set to null on the first unbind, so a second call ends up here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGalleryGrid = null;
    target.mEmptyView = null;
  }
}
