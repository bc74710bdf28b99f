/*
 * Connects a StatusCardView's widget fields to the views under a given source view, then clears
 * them again. The constructor looks up each required id under source and assigns the cast result
 * straight into the card's fields, so all of them are set once construction returns. unbind may
 * run once after that; it nulls the same fields so the card no longer holds those views.
 */
package com.talderex.frodo.fangorns.template;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.FixedRatioImageView;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;

public class StatusCardView_ViewBinding implements Unbinder {
  /**
   * Holds the card being bound. It is set in the constructor and reset to null by unbind, and that
   * null value is how a second unbind is detected.
   */
  private StatusCardView target;

  /**
   * Each lookup searches source for the id and casts the match to the class passed last; the
   * quoted string only names the field in the failure message. A missing view, or one of another
   * class, makes construction throw before the card is usable, so the layout must hold all
   * seventeen ids.
   */
  public StatusCardView_ViewBinding(StatusCardView target, View source) {
    this.target = target;

    target.mStatusCardImageLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.status_card_image_layout, "field 'mStatusCardImageLayout'", FrameLayout.class);
    // The main image must be a FixedRatioImageView, and the subtitle below must be an
    // AutoLinkTextView. The other views only need to be the plain widget classes named.
    target.mStatusCardImage = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.status_card_image, "field 'mStatusCardImage'", FixedRatioImageView.class);
    target.mSmallImage = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.small_image, "field 'mSmallImage'", ImageView.class);
    target.mStatusCardTitle = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.status_card_title, "field 'mStatusCardTitle'", TextView.class);
    target.mStatusCardSubTitle = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.status_card_sub_title, "field 'mStatusCardSubTitle'", AutoLinkTextView.class);
    target.mRatingLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.rating_layout, "field 'mRatingLayout'", RelativeLayout.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.rating_bar, "field 'mRatingBar'", RatingBar.class);
    target.mRatingValue = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.rating_value, "field 'mRatingValue'", TextView.class);
    target.mNullRatingReason = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.null_rating_reason, "field 'mNullRatingReason'", TextView.class);
    target.mStatusLargeCardImage = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.status_large_card_image, "field 'mStatusLargeCardImage'", ImageView.class);
    target.mAlbumLeftImage = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.album_left_image, "field 'mAlbumLeftImage'", ImageView.class);
    target.mAlbumRightTopImage = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.album_right_top_image, "field 'mAlbumRightTopImage'", ImageView.class);
    target.mAlbumRightBottomImage = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.album_right_bottom_image, "field 'mAlbumRightBottomImage'", ImageView.class);
    target.mAlbumRightBottomLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.album_right_bottom_layout, "field 'mAlbumRightBottomLayout'", FrameLayout.class);
    target.mAlbumRemainNum = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.album_photos_remain_num, "field 'mAlbumRemainNum'", TextView.class);
    target.mCommonTitle = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.common_title, "field 'mCommonTitle'", TextView.class);
    target.mCommonSubtitle = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.common_subtitle, "field 'mCommonSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies the field into a local and clears it before nulling the views. The nulling still
    // reaches the card, and a repeat call fails on the null check instead of running again.
    StatusCardView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, in the same order. A binding added above without a
    // matching line here would leave that view referenced after unbind.
    target.mStatusCardImageLayout = null;
    target.mStatusCardImage = null;
    target.mSmallImage = null;
    target.mStatusCardTitle = null;
    target.mStatusCardSubTitle = null;
    target.mRatingLayout = null;
    target.mRatingBar = null;
    target.mRatingValue = null;
    target.mNullRatingReason = null;
    target.mStatusLargeCardImage = null;
    target.mAlbumLeftImage = null;
    target.mAlbumRightTopImage = null;
    target.mAlbumRightBottomImage = null;
    target.mAlbumRightBottomLayout = null;
    target.mAlbumRemainNum = null;
    target.mCommonTitle = null;
    target.mCommonSubtitle = null;
  }
}
