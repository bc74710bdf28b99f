/*
 * Looks up the game-video holder's cover image in its item view and stores it in the holder;
 * unbind clears it again and may run only once, because the target is nulled first and a second
 * call throws.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.subject.R;

public final class ImageHolder$GameViewHolder_ViewBinding implements Unbinder {
  private ImageHolder.GameViewHolder target;

  public ImageHolder$GameViewHolder_ViewBinding(ImageHolder.GameViewHolder target, View source) {
    this.target = target;

    target.gameImage = Utils.findRequiredViewAsType(source, R.id.trailer_image, "field 'gameImage'", CircleImageView.class);
  }

  @Override
  public final void unbind() {
    ImageHolder.GameViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameImage = null;
  }
}
