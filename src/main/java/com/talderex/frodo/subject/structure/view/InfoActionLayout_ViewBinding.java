/*
 * Connects the fourteen children of an InfoActionLayout to its fields by id: the three button
 * containers with their text and arrows, and the done area with its title, two rating bars and
 * time. unbind sets every field back to null. InfoActionLayout calls ButterKnife.bind from its
 * constructors, so this lookup runs right after the layout is inflated.
 */
package com.talderex.frodo.subject.structure.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class InfoActionLayout_ViewBinding implements Unbinder {
  private InfoActionLayout target;

  /**
   * Each lookup is a required one. If the inflated layout lacks one of these ids, or holds a view
   * of the wrong class for a typed field, construction throws with a message naming that field.
   */
  public InfoActionLayout_ViewBinding(InfoActionLayout target, View source) {
    this.target = target;

    target.buttonWishContainer = Utils.findRequiredViewAsType(source, R.id.button_wish_container, "field 'buttonWishContainer'", FrameLayout.class);
    target.buttonWish = Utils.findRequiredViewAsType(source, R.id.button_wish_text, "field 'buttonWish'", TextView.class);
    target.wishArrow = Utils.findRequiredViewAsType(source, R.id.wish_arrow, "field 'wishArrow'", ImageView.class);
    target.buttonDoingContainer = Utils.findRequiredViewAsType(source, R.id.button_doing_container, "field 'buttonDoingContainer'", FrameLayout.class);
    target.buttonDoing = Utils.findRequiredViewAsType(source, R.id.button_doing_text, "field 'buttonDoing'", TextView.class);
    target.doingArrow = Utils.findRequiredViewAsType(source, R.id.doing_arrow, "field 'doingArrow'", ImageView.class);
    target.buttonDoneContainer = Utils.findRequiredViewAsType(source, R.id.button_done_container, "field 'buttonDoneContainer'", FrameLayout.class);
    target.buttonDone = Utils.findRequiredViewAsType(source, R.id.button_done_text, "field 'buttonDone'", TextView.class);
    // doneContainer is declared as a plain View, so it is fetched without a type cast. Only its
    // visibility is ever changed.
    target.doneContainer = Utils.findRequiredView(source, R.id.done_container, "field 'doneContainer'");
    target.ratingTitle = Utils.findRequiredViewAsType(source, R.id.done_rating_title, "field 'ratingTitle'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.done_rating, "field 'ratingBar'", RatingBar.class);
    target.emptyRatingBar = Utils.findRequiredViewAsType(source, R.id.done_rating_empty, "field 'emptyRatingBar'", RatingBar.class);
    target.ratedTime = Utils.findRequiredViewAsType(source, R.id.done_rated_time, "field 'ratedTime'", TextView.class);
    target.doneArrow = Utils.findRequiredViewAsType(source, R.id.done_arrow, "field 'doneArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    InfoActionLayout target = this.target;
    // Unbinding twice throws, because the target reference is cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonWishContainer = null;
    target.buttonWish = null;
    target.wishArrow = null;
    target.buttonDoingContainer = null;
    target.buttonDoing = null;
    target.doingArrow = null;
    target.buttonDoneContainer = null;
    target.buttonDone = null;
    target.doneContainer = null;
    target.ratingTitle = null;
    target.ratingBar = null;
    target.emptyRatingBar = null;
    target.ratedTime = null;
    target.doneArrow = null;
  }
}
