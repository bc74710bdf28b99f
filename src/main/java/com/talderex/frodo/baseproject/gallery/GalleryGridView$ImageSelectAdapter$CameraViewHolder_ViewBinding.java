/*
 * Fills a CameraViewHolder's camera field from the inflated tile view and empties it again on
 * unbind, so the holder is kept only between those two calls.
 */
package com.talderex.frodo.baseproject.gallery;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GalleryGridView$ImageSelectAdapter$CameraViewHolder_ViewBinding implements Unbinder {
  private GalleryGridView.ImageSelectAdapter.CameraViewHolder target;

  public GalleryGridView$ImageSelectAdapter$CameraViewHolder_ViewBinding(GalleryGridView.ImageSelectAdapter.CameraViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the tile has no ImageView under android.R.id.icon, so a
    // layout change fails here, at bind time.
    target.camera = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'camera'", ImageView.class);
  }

  @Override
  public void unbind() {
    GalleryGridView.ImageSelectAdapter.CameraViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.camera = null;
  }
}
