/*
 * Binds an ActionLayout's nineteen view fields to views found by id under the inflated source
 * view, and clears them again on unbind. Every lookup is required: a missing id, or a view that is
 * not of the field's declared widget type, makes construction throw, so the markup passed in must
 * contain all of them. interestDivider is fetched without a cast and stays a plain View. unbind
 * can run once; after it the fields are null and a second call throws IllegalStateException.
 */
package com.talderex.frodo.subject.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SubjectActionHelper$ActionLayout_ViewBinding implements Unbinder
{
  /**
   * Held only so unbind can reach the same object later; null marks the binding as already
   * released.
   */
  private SubjectActionHelper.ActionLayout target;

  @UiThread
  public SubjectActionHelper$ActionLayout_ViewBinding(SubjectActionHelper.ActionLayout target, View source)
  {
    this.target = target;
    target.mDirectActionLayout = Utils.findRequiredViewAsType(source, R.id.direct_action_layout, "field 'mDirectActionLayout'", LinearLayout.class);
    // Fetched as a plain View because the field's type is View and needs no cast.
    target.interestDivider = Utils.findRequiredView(source, R.id.interest_divider, "field 'interestDivider'");
    target.mUserRatingArea = Utils.findRequiredViewAsType(source, R.id.user_rating_area, "field 'mUserRatingArea'", LinearLayout.class);
    target.mRatingButton = Utils.findRequiredViewAsType(source, R.id.button_rating, "field 'mRatingButton'", FrameLayout.class);
    target.mRatingText = Utils.findRequiredViewAsType(source, R.id.text_rating, "field 'mRatingText'", TextView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.subject_ratingBar, "field 'mRatingBar'", RatingBar.class);
    target.mButtonDoing = Utils.findRequiredViewAsType(source, R.id.button_doing, "field 'mButtonDoing'", FrameLayout.class);
    target.mButtonDoingText = Utils.findRequiredViewAsType(source, R.id.button_doing_text, "field 'mButtonDoingText'", TextView.class);
    target.mWishButton = Utils.findRequiredViewAsType(source, R.id.button_wish, "field 'mWishButton'", FrameLayout.class);
    target.mButtonWishText = Utils.findRequiredViewAsType(source, R.id.button_wish_text, "field 'mButtonWishText'", TextView.class);
    target.mActionReasonLayout = Utils.findRequiredViewAsType(source, R.id.action_reason_layout, "field 'mActionReasonLayout'", LinearLayout.class);
    target.mActionUserLayout = Utils.findRequiredViewAsType(source, R.id.action_user_layout, "field 'mActionUserLayout'", LinearLayout.class);
    target.mActionShare = Utils.findRequiredViewAsType(source, R.id.share, "field 'mActionShare'", TextView.class);
    target.mActionUserAvatar = Utils.findRequiredViewAsType(source, R.id.action_user_avatar, "field 'mActionUserAvatar'", ImageView.class);
    target.mActionHint = Utils.findRequiredViewAsType(source, R.id.action_hint, "field 'mActionHint'", TextView.class);
    target.mActionRatingBar = Utils.findRequiredViewAsType(source, R.id.action_ratingBar, "field 'mActionRatingBar'", RatingBar.class);
    target.mRatedTime = Utils.findRequiredViewAsType(source, R.id.rated_time, "field 'mRatedTime'", TextView.class);
    target.mActionReason = Utils.findRequiredViewAsType(source, R.id.action_reason, "field 'mActionReason'", TextView.class);
    target.mTagActionLayout = Utils.findRequiredViewAsType(source, R.id.tag_action_layout, "field 'mTagActionLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    // Copying to a local lets the field be cleared first while the views below stay reachable
    // through the local.
    SubjectActionHelper.ActionLayout target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields so that any later unbind hits the null check above and
    // throws.
    this.target = null;
    target.mDirectActionLayout = null;
    target.interestDivider = null;
    target.mUserRatingArea = null;
    target.mRatingButton = null;
    target.mRatingText = null;
    target.mRatingBar = null;
    target.mButtonDoing = null;
    target.mButtonDoingText = null;
    target.mWishButton = null;
    target.mButtonWishText = null;
    target.mActionReasonLayout = null;
    target.mActionUserLayout = null;
    target.mActionShare = null;
    target.mActionUserAvatar = null;
    target.mActionHint = null;
    target.mActionRatingBar = null;
    target.mRatedTime = null;
    target.mActionReason = null;
    target.mTagActionLayout = null;
  }
}
