/*
 * Butter Knife binding for EmojiGridView. It finds emoji_grid_view in the inflated view, casts it
 * to GridView and stores it in mGridView; unbind nulls the field and throws if the bindings were
 * already cleared.
 */
package com.talderex.frodo.fangorns.emoji;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EmojiGridView_ViewBinding implements Unbinder {
  private EmojiGridView target;

  public EmojiGridView_ViewBinding(EmojiGridView target, View source) {
    this.target = target;

    target.mGridView = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.emoji_grid_view, "field 'mGridView'", GridView.class);
  }

  @Override
  public void unbind() {
    EmojiGridView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
  }
}
