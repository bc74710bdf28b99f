/*
 * Attaches the twelve views of one recommendation row to the fields of a list row holder, and
 * detaches them again. The constructor looks up each view by id inside the given row view and
 * stores it on the holder. unbind then sets every field and the stored target to null, so the
 * holder no longer refers to the row's views.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class VideoRecommendationsFragment$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder until unbind runs; a null value afterwards marks the binding as already
   * cleared.
   */
  private VideoRecommendationsFragment.ViewHolder target;

  public VideoRecommendationsFragment$ViewHolder_ViewBinding(VideoRecommendationsFragment.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type makes the library throw,
    // and the quoted field name appears in its message.
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    // The three layout containers are typed as plain View, so these lookups apply no cast.
    target.mRatingLayout = Utils.findRequiredView(source, R.id.rating_layout, "field 'mRatingLayout'");
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'mRatingBar'", RatingBar.class);
    target.mRatingText = Utils.findRequiredViewAsType(source, R.id.rating_text, "field 'mRatingText'", TextView.class);
    target.mIntro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'mIntro'", TextView.class);
    target.mCommentLayout = Utils.findRequiredView(source, R.id.comment_layout, "field 'mCommentLayout'");
    target.mCommentRatingLayout = Utils.findRequiredView(source, R.id.comment_rating_layout, "field 'mCommentRatingLayout'");
    target.mCommentRatingBar = Utils.findRequiredViewAsType(source, R.id.comment_rating_bar, "field 'mCommentRatingBar'", RatingBar.class);
    target.mCommentRatingText = Utils.findRequiredViewAsType(source, R.id.comment_rating_text, "field 'mCommentRatingText'", TextView.class);
    target.mCommentText = Utils.findRequiredViewAsType(source, R.id.comment_text, "field 'mCommentText'", TextView.class);
    target.mActionEdit = Utils.findRequiredViewAsType(source, R.id.action_edit, "field 'mActionEdit'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoRecommendationsFragment.ViewHolder target = this.target;
    // A second call to unbind throws rather than doing nothing, because the first call set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the check above catches any later call.
    this.target = null;

    target.mCover = null;
    target.mTitle = null;
    target.mRatingLayout = null;
    target.mRatingBar = null;
    target.mRatingText = null;
    target.mIntro = null;
    target.mCommentLayout = null;
    target.mCommentRatingLayout = null;
    target.mCommentRatingBar = null;
    target.mCommentRatingText = null;
    target.mCommentText = null;
    target.mActionEdit = null;
  }
}
