/*
 * Butter Knife binding for EmojiGridView.Holder. It finds the emoji_icon view in an item layout,
 * casts it to EmojiTextView and stores it in textView; unbind clears the field and throws if
 * called twice.
 */
package com.talderex.frodo.fangorns.emoji;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EmojiGridView$Holder_ViewBinding implements Unbinder {
  private EmojiGridView.Holder target;

  public EmojiGridView$Holder_ViewBinding(EmojiGridView.Holder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.emoji_icon, "field 'textView'", EmojiTextView.class);
  }

  @Override
  public void unbind() {
    EmojiGridView.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
