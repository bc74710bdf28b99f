/*
 * Wires a list row holder's widget fields to the views inside a row layout and later releases
 * them. The constructor looks up each view by its resource id with Utils.findRequiredViewAsType,
 * which fails at bind time if a view is absent or of another type, so a layout change surfaces at
 * once. unbind undoes every assignment and may run only once per binding.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.subject.R;

public final class SubjectInterestsFragment$ListItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets it to null, which marks the binding as cleared.
   */
  private SubjectInterestsFragment.ListItemViewHolder target;

  public SubjectInterestsFragment$ListItemViewHolder_ViewBinding(SubjectInterestsFragment.ListItemViewHolder target,
      View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    // The field name differs from the resource id, so renaming either side must keep this pair in
    // step.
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
  public void unbind() {
    SubjectInterestsFragment.ListItemViewHolder target = this.target;
    // A second unbind call lands here and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
