/*
 * Binds each view of a review list row to its field on a SubjectReviewsFragment.ReviewViewHolder,
 * and clears those fields again on unbind. The constructor looks up twelve views under the given
 * source view by id, checking each against its expected class. unbind drops the holder reference
 * first, so a second call fails with IllegalStateException, and then nulls the same twelve fields.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.subject.R;

public class SubjectReviewsFragment$ReviewViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private SubjectReviewsFragment.ReviewViewHolder target;

  public SubjectReviewsFragment$ReviewViewHolder_ViewBinding(
      SubjectReviewsFragment.ReviewViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if no view with this id exists under source or if it cannot be
    // cast to the class. The quoted field name goes into that error message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", RatingBar.class);
    target.ratingAction = Utils.findRequiredViewAsType(source, R.id.rating_action, "field 'ratingAction'", TextView.class);
    // Not every layout id matches its field name: content reads interest_content and cover reads
    // review_cover.
    target.content = Utils.findRequiredViewAsType(source, R.id.interest_content, "field 'content'", TextView.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.review_cover, "field 'cover'", ImageView.class);
    target.usefulInfo = Utils.findRequiredViewAsType(source, R.id.useful_info, "field 'usefulInfo'", TextView.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'createTime'", TextView.class);
    target.pressLayout = Utils.findRequiredViewAsType(source, R.id.press_layout, "field 'pressLayout'", LinearLayout.class);
    target.press = Utils.findRequiredViewAsType(source, R.id.press, "field 'press'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
  }

  @Override
  public void unbind() {
    // Kept in a local before this.target is cleared, so the fields below can still be nulled
    // through it.
    SubjectReviewsFragment.ReviewViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.avatar = null;
    target.name = null;
    target.ratingBar = null;
    target.ratingAction = null;
    target.content = null;
    target.cover = null;
    target.usefulInfo = null;
    target.createTime = null;
    target.pressLayout = null;
    target.press = null;
    target.count = null;
  }
}
