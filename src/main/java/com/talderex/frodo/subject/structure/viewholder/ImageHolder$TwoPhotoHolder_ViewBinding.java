/*
 * Looks up the two image views of the paired-photo holder and stores them in imageView and
 * imageView1; unbind nulls both and may run only once.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.subject.R;

public final class ImageHolder$TwoPhotoHolder_ViewBinding implements Unbinder {
  private ImageHolder.TwoPhotoHolder target;

  public ImageHolder$TwoPhotoHolder_ViewBinding(ImageHolder.TwoPhotoHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", CircleImageView.class);
    // image and image1 are separate ids, so the two halves of a pair never share a view.
    target.imageView1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'imageView1'", CircleImageView.class);
  }

  @Override
  public final void unbind() {
    ImageHolder.TwoPhotoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.imageView1 = null;
  }
}
