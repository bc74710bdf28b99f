/*
 * Binds the seventeen views of the recommended-playlist detail header into its fields. Each lookup
 * is required, and ButterKnife reports a missing id with the quoted field name. The binding also
 * reads the platform's short animation duration into mAnimDuration. unbind clears every view field
 * and the stored target, but leaves the integer duration untouched.
 */
package com.talderex.frodo.skynet.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.skynet.widget.GradientView;
import com.talderex.frodo.subject.R;

public class SkynetRecommendPlayListDetailHeader_ViewBinding implements Unbinder {
  private SkynetRecommendPlayListDetailHeader target;

  public SkynetRecommendPlayListDetailHeader_ViewBinding(
      SkynetRecommendPlayListDetailHeader target, View source) {
    this.target = target;

    // The field mCreateAt is filled from the update_time view; the id and the field name differ,
    // so search by id when changing the layout.
    target.mCreateAt = Utils.findRequiredViewAsType(source, R.id.update_time, "field 'mCreateAt'", TextView.class);
    target.mSimilarName = Utils.findRequiredViewAsType(source, R.id.similar_name, "field 'mSimilarName'", TextView.class);
    // mMovieListRecyclerView is the view with the recycler_view id in the detail header layout.
    target.mMovieListRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mMovieListRecyclerView'", RecyclerView.class);
    // The bottom mask must be a GradientView in the layout, or the typed lookup fails.
    target.mCardBottomMask = Utils.findRequiredViewAsType(source, R.id.card_bottom_mask, "field 'mCardBottomMask'", GradientView.class);
    target.mStarView = Utils.findRequiredViewAsType(source, R.id.ic_star, "field 'mStarView'", ImageView.class);
    target.mAddView = Utils.findRequiredViewAsType(source, R.id.ic_collect, "field 'mAddView'", ImageView.class);
    target.mRecommendationsView = Utils.findRequiredViewAsType(source, R.id.recommendation_video, "field 'mRecommendationsView'", ImageView.class);
    target.mActionLayout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'mActionLayout'", FrameLayout.class);
    target.mRecommendHint = Utils.findRequiredViewAsType(source, R.id.recommend_hint, "field 'mRecommendHint'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.subject_ratingBar, "field 'mRatingBar'", RatingBar.class);
    target.mRatingGrade = Utils.findRequiredViewAsType(source, R.id.rating_grade, "field 'mRatingGrade'", TextView.class);
    target.mTypeInfo = Utils.findRequiredViewAsType(source, R.id.type_info, "field 'mTypeInfo'", TextView.class);
    // mBasicInfoView is declared as a plain View, so no type check is made for it.
    target.mBasicInfoView = Utils.findRequiredView(source, R.id.basic_info_layout, "field 'mBasicInfoView'");
    target.mPlayLayout = Utils.findRequiredViewAsType(source, R.id.play_layout, "field 'mPlayLayout'", LinearLayout.class);
    target.mVendorLayout = Utils.findRequiredViewAsType(source, R.id.vendor_layout, "field 'mVendorLayout'", LinearLayout.class);
    target.mIntro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'mIntro'", AutoLinkTextView.class);

    // The context comes from the inflated source view, so the resource lookup uses that view's
    // configuration.
    Context context = source.getContext();
    // android.R.integer.config_shortAnimTime is the framework's short animation duration in
    // milliseconds, stored for the header's animations.
    target.mAnimDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
  }

  @Override
  public void unbind() {
    SkynetRecommendPlayListDetailHeader target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared before its fields are nulled, so a repeated unbind throws instead of
    // nulling the fields a second time.
    this.target = null;

    target.mCreateAt = null;
    target.mSimilarName = null;
    target.mMovieListRecyclerView = null;
    target.mCardBottomMask = null;
    target.mStarView = null;
    target.mAddView = null;
    target.mRecommendationsView = null;
    target.mActionLayout = null;
    target.mRecommendHint = null;
    target.mName = null;
    target.mRatingBar = null;
    target.mRatingGrade = null;
    target.mTypeInfo = null;
    target.mBasicInfoView = null;
    target.mPlayLayout = null;
    target.mVendorLayout = null;
    target.mIntro = null;
  }
}
