/*
 * Binds three views of an ItemAwardLayout, the cover image, title and info text, by id from source
 * into the layout's fields, and fails at once if one is missing. unbind reverses this, and because
 * it clears its own target reference first, a second call throws instead of touching the layout
 * again.
 */
package com.talderex.frodo.subject.structure.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class ItemAwardLayout_ViewBinding implements Unbinder {
  private ItemAwardLayout target;

  public ItemAwardLayout_ViewBinding(ItemAwardLayout target, View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemAwardLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.title = null;
    target.info = null;
  }
}
