/*
 * Looks up the single-photo holder's image view by its id and stores it in the holder's imageview
 * field; unbind nulls that field and may run only once, because a repeat call finds the target
 * already cleared and throws.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.subject.R;

public final class ImageHolder$PhotoViewHolder_ViewBinding implements Unbinder {
  private ImageHolder.PhotoViewHolder target;

  public ImageHolder$PhotoViewHolder_ViewBinding(ImageHolder.PhotoViewHolder target, View source) {
    this.target = target;

    target.imageview = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageview'", CircleImageView.class);
  }

  @Override
  public final void unbind() {
    ImageHolder.PhotoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageview = null;
  }
}
