/*
 * Looks up image0, image1, image2, title, info and count under source and assigns them to the
 * matching fields of an ItemBookSeriesLayout; unbind nulls the same six fields. For the images the
 * id and field names differ, image0 going into img0 and so on, so a rename on either side must
 * keep that pairing.
 */
package com.talderex.frodo.subject.structure.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class ItemBookSeriesLayout_ViewBinding implements Unbinder {
  private ItemBookSeriesLayout target;

  public ItemBookSeriesLayout_ViewBinding(ItemBookSeriesLayout target, View source) {
    this.target = target;

    // Each lookup runs independently, and a missing id throws before the fields after it are set,
    // which leaves the layout only partly bound.
    target.img0 = Utils.findRequiredViewAsType(source, R.id.image0, "field 'img0'", ImageView.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.image2, "field 'img2'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemBookSeriesLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img0 = null;
    target.img1 = null;
    target.img2 = null;
    target.title = null;
    target.info = null;
    target.count = null;
  }
}
