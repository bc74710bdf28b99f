/*
 * Connects the rated and empty-rating children of SubjectRatingAllView to its fields and nulls
 * them again on unbind. Each lookup fails when the id is missing or the view has the wrong type,
 * and unbind() throws if it is called a second time.
 */
package com.talderex.frodo.subject.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SubjectRatingAllView_ViewBinding implements Unbinder {
  private SubjectRatingAllView target;

  public SubjectRatingAllView_ViewBinding(SubjectRatingAllView target, View source) {
    this.target = target;

    target.ratingView = Utils.findRequiredViewAsType(source, R.id.rating_layout, "field 'ratingView'", SubjectRatingView.class);
    target.ratingNullView = Utils.findRequiredViewAsType(source, R.id.null_rating_layout, "field 'ratingNullView'", SubjectRatingNullView.class);
  }

  @Override
  public void unbind() {
    SubjectRatingAllView target = this.target;
    // target being null means the fields have already been cleared once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ratingView = null;
    target.ratingNullView = null;
  }
}
