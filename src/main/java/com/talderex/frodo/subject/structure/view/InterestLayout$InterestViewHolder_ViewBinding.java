/*
 * Wires the view fields of an InterestLayout.InterestViewHolder to child views of a row and later
 * releases them. The constructor looks up all ten views by id under source and stores each on the
 * target. unbind clears those fields and the stored target, so it can succeed only once per
 * binding.
 */
package com.talderex.frodo.subject.structure.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.subject.R;

public class InterestLayout$InterestViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled. unbind sets it to null, which is how a later unbind call
   * detects that the binding is already cleared.
   */
  private InterestLayout.InterestViewHolder target;

  public InterestLayout$InterestViewHolder_ViewBinding(InterestLayout.InterestViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches source for the id and casts the view to the given class. The quoted
    // text names the field when the view cannot be bound.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar,
        "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name,
        "field 'name'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar,
        "field 'ratingBar'", RatingBar.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.interest_content,
        "field 'content'", AutoLinkTextView.class);
    target.voteTextView = Utils.findRequiredViewAsType(source, R.id.vote_text_view,
        "field 'voteTextView'", LottieAnimationView.class);
    target.voteImg = Utils.findRequiredViewAsType(source, R.id.ic_vote_img,
        "field 'voteImg'", ImageView.class);
    target.voteCount = Utils.findRequiredViewAsType(source, R.id.vote_count,
        "field 'voteCount'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time,
        "field 'time'", TextView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.overflow_menu,
        "field 'menu'", ImageView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.extra_info,
        "field 'info'", TextView.class);
  }

  @Override
  public void unbind() {
    InterestLayout.InterestViewHolder target = this.target;
    // A second unbind finds target null and throws instead of returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder is read into a local before this field is cleared, so the fields below are still
    // nulled through the local.
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.ratingBar = null;
    target.content = null;
    target.voteTextView = null;
    target.voteImg = null;
    target.voteCount = null;
    target.time = null;
    target.menu = null;
    target.info = null;
  }
}
