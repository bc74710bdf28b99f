/*
 * Fills the cover, title, subTitle and info fields of an ItemAuthorLayout from views found by id
 * under source, and throws if any of them is missing or has the wrong type. unbind drops its own
 * target reference first and then nulls all four fields, so a second call throws an
 * IllegalStateException.
 */
package com.talderex.frodo.subject.structure.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class ItemAuthorLayout_ViewBinding implements Unbinder {
  private ItemAuthorLayout target;

  public ItemAuthorLayout_ViewBinding(ItemAuthorLayout target, View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemAuthorLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.title = null;
    target.subTitle = null;
    target.info = null;
  }
}
