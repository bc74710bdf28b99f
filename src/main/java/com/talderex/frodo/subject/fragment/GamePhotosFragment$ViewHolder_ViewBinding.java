/*
 * Fills a photo-grid holder with the frame layout and image view found in the given row, and
 * clears both fields on unbind.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class GamePhotosFragment$ViewHolder_ViewBinding implements Unbinder {
  private GamePhotosFragment.ViewHolder target;

  public GamePhotosFragment$ViewHolder_ViewBinding(GamePhotosFragment.ViewHolder target,
      View source) {
    this.target = target;

    target.photoLayout = Utils.findRequiredViewAsType(source, R.id.photo_layout, "field 'photoLayout'", FrameLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.photo, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    GamePhotosFragment.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call drops the target reference before it clears
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoLayout = null;
    target.imageView = null;
  }
}
