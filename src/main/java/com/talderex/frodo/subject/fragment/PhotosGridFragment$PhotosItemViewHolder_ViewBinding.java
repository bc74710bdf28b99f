/*
 * Fills the holder's img0, img1 and img2 fields from the image0, image1 and image2 views of one
 * grid row, throwing if any of them is missing or is not an ImageView, and nulls the fields again
 * on unbind.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class PhotosGridFragment$PhotosItemViewHolder_ViewBinding implements Unbinder {
  private PhotosGridFragment.PhotosItemViewHolder target;

  public PhotosGridFragment$PhotosItemViewHolder_ViewBinding(
      PhotosGridFragment.PhotosItemViewHolder target, View source) {
    this.target = target;

    target.img0 = Utils.findRequiredViewAsType(source, R.id.image0, "field 'img0'", ImageView.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.image2, "field 'img2'", ImageView.class);
  }

  @Override
  public void unbind() {
    PhotosGridFragment.PhotosItemViewHolder target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img0 = null;
    target.img1 = null;
    target.img2 = null;
  }
}
