/*
 * Binds the rating_bar id to ItemRatingLayout.ratingBar and the rating id to its text field
 * rating, both required; unbind nulls them and throws if called twice. The rating id belongs to
 * the text, not the bar, so the two ids must not be swapped in the layout XML.
 */
package com.talderex.frodo.subject.structure.view;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class ItemRatingLayout_ViewBinding implements Unbinder {
  private ItemRatingLayout target;

  public ItemRatingLayout_ViewBinding(ItemRatingLayout target, View source) {
    this.target = target;

    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", RatingBar.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemRatingLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ratingBar = null;
    target.rating = null;
  }
}
