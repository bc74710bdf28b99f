/*
 * Binds one grid cell's holder: the constructor looks up the view with id image as a
 * CircleImageView and stores it in imageView, and unbind clears that field.
 */
package com.talderex.frodo.baseproject.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class ContentImagesView$ImageHolder_ViewBinding implements Unbinder {
  private ContentImagesView.ImageHolder target;

  public ContentImagesView$ImageHolder_ViewBinding(ContentImagesView.ImageHolder target, View view) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(view, R.id.image, "field 'imageView'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    ContentImagesView.ImageHolder target = this.target;
    // The target is nulled on the first call, so a second unbind throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
