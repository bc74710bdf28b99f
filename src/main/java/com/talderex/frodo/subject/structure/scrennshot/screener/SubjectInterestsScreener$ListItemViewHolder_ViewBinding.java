/*
 * Looks up each row view by id inside the given root view, stores it on the holder's fields, and
 * later lets unbind clear them. Every lookup must find a view of the stated class, so a row layout
 * without one of these ids fails at construction instead of leaving a field null.
 */
package com.talderex.frodo.subject.structure.scrennshot.screener;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.subject.R;

public final class SubjectInterestsScreener$ListItemViewHolder_ViewBinding implements Unbinder {
  private SubjectInterestsScreener.ListItemViewHolder target;

  /**
   * Each lookup uses findRequiredViewAsType, which throws if the id is absent from source or the
   * view is not of the given class; the quoted field name only serves to label that error.
   */
  public SubjectInterestsScreener$ListItemViewHolder_ViewBinding(
      SubjectInterestsScreener.ListItemViewHolder target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.overflow_menu, "field 'menu'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", RatingBar.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.interest_content, "field 'content'", AutoLinkTextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.voteTextView = Utils.findRequiredViewAsType(source, R.id.vote_text_view, "field 'voteTextView'", LottieAnimationView.class);
    target.voteImg = Utils.findRequiredViewAsType(source, R.id.ic_vote_img, "field 'voteImg'", ImageView.class);
    target.voteCount = Utils.findRequiredViewAsType(source, R.id.vote_count, "field 'voteCount'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.extra_info, "field 'info'", TextView.class);
  }

  @Override
  public final void unbind() {
    SubjectInterestsScreener.ListItemViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored reference is dropped before the fields are nulled, so after this call the binding
    // holds nothing of the row.
    this.target = null;

    target.avatar = null;
    target.menu = null;
    target.name = null;
    target.ratingBar = null;
    target.content = null;
    target.time = null;
    target.voteTextView = null;
    target.voteImg = null;
    target.voteCount = null;
    target.info = null;
  }
}
