/*
 * Looks up the trailer holder's cover image, duration text and mask text in its item view and
 * stores them in the holder's three fields. unbind then nulls all three so the holder stops
 * holding on to those views.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.subject.R;

public final class ImageHolder$TrailerViewHolder_ViewBinding implements Unbinder {
  private ImageHolder.TrailerViewHolder target;

  public ImageHolder$TrailerViewHolder_ViewBinding(ImageHolder.TrailerViewHolder target,
      View source) {
    this.target = target;

    target.trailerImage = 
        Utils.findRequiredViewAsType(source, R.id.trailer_image, "field 'trailerImage'", CircleImageView.class);
    target.trailerDuration = Utils.findRequiredViewAsType(source, R.id.trailer_duration, "field 'trailerDuration'", TextView.class);
    // The mask view is found under the trailer_mark id, and the lookup throws if that view is
    // missing from the inflated layout.
    target.trailerMask = Utils.findRequiredViewAsType(source, R.id.trailer_mark, "field 'trailerMask'", TextView.class);
  }

  @Override
  public final void unbind() {
    ImageHolder.TrailerViewHolder target = this.target;
    // The target is cleared before the fields are nulled, so a second unbind throws instead of
    // touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trailerImage = null;
    target.trailerDuration = null;
    target.trailerMask = null;
  }
}
