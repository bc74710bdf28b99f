/*
 * Looks up the seven child views of a gallery grid cell in the inflated cell view and stores them
 * on a GalleryGridView ViewHolder, then nulls all of them on unbind. The constructor must run
 * before any of those fields is read. unbind works once: after the first call target is null, and
 * a repeat throws IllegalStateException.
 */
package com.talderex.frodo.baseproject.gallery;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.SquareImageView;

public class GalleryGridView$ImageSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GalleryGridView.ImageSelectAdapter.ViewHolder target;

  public GalleryGridView$ImageSelectAdapter$ViewHolder_ViewBinding(GalleryGridView.ImageSelectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The thumbnail uses android.R.id.icon, the same id the camera tile's ImageView uses.
    target.imageView = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'imageView'", SquareImageView.class);
    target.unselect = Utils.findRequiredViewAsType(source, R.id.unselect, "field 'unselect'", ImageView.class);
    target.selectIndex = Utils.findRequiredViewAsType(source, R.id.text, "field 'selectIndex'", TextView.class);
    target.selectLayout = Utils.findRequiredViewAsType(source, R.id.item_select_layout, "field 'selectLayout'", FrameLayout.class);
    target.gif = Utils.findRequiredViewAsType(source, R.id.gif, "field 'gif'", ImageView.class);
    // durationContainer is only used for its visibility, so it is bound as a plain View with no
    // type cast.
    target.durationContainer = Utils.findRequiredView(source, R.id.duration_container, "field 'durationContainer'");
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
  }

  @Override
  public void unbind() {
    GalleryGridView.ImageSelectAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.unselect = null;
    target.selectIndex = null;
    target.selectLayout = null;
    target.gif = null;
    target.durationContainer = null;
    target.duration = null;
  }
}
