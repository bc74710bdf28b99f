/*
 * Fills a drop-down row holder's thumbnail, name and count views from the row view and clears them
 * on unbind. The holder is released by setting target to null, so a second unbind throws
 * IllegalStateException instead of clearing again.
 */
package com.talderex.frodo.baseproject.gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class GalleryHeader$SpinnerHolder_ViewBinding implements Unbinder {
  private GalleryHeader.SpinnerHolder target;

  public GalleryHeader$SpinnerHolder_ViewBinding(GalleryHeader.SpinnerHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or holds a different view type there.
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
  }

  @Override
  public void unbind() {
    GalleryHeader.SpinnerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumb = null;
    target.name = null;
    target.count = null;
  }
}
