/*
 * Binds the cover, name, rating bar, score and info views of one related-subject list row into a
 * SubjectViewHolder by id, and releases them in unbind. All five lookups are typed, so a layout
 * whose view at one of these ids has another class fails as soon as the holder is built.
 */
package com.talderex.frodo.subject.structure.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class EventActivity$EventAdapter$RelatedSubjectsViewHolder$SubjectViewHolder_ViewBinding implements Unbinder {
  private EventActivity.EventAdapter.RelatedSubjectsViewHolder.SubjectViewHolder target;

  public EventActivity$EventAdapter$RelatedSubjectsViewHolder$SubjectViewHolder_ViewBinding(
      EventActivity.EventAdapter.RelatedSubjectsViewHolder.SubjectViewHolder target, View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", RatingBar.class);
    target.ratingScore = Utils.findRequiredViewAsType(source, R.id.rating_score, "field 'ratingScore'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
  }

  @Override
  public void unbind() {
    EventActivity.EventAdapter.RelatedSubjectsViewHolder.SubjectViewHolder target = this.target;
    // Throws when called a second time, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.name = null;
    target.ratingBar = null;
    target.ratingScore = null;
    target.info = null;
  }
}
