/*
 * Connects a StatusReshareCardView's thirty-four widget fields to views found under a source view,
 * then clears them on unbind. The constructor runs every lookup eagerly. A layout lacking any
 * listed id, or holding a view of a different class under it, makes construction fail before the
 * card is usable. The fields cover an author header, a reshared card body with image, rating and
 * album areas, an image grid and a wish control. unbind may be called once; it leaves every one of
 * those fields set to null.
 */
package com.talderex.frodo.fangorns.template;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.SubjectMarkView;
import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.baseproject.view.colortextview.EllipsizeSubtitleTextView;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;

public class StatusReshareCardView_ViewBinding implements Unbinder {
  /**
   * The card whose fields are assigned. It is non-null from construction until unbind, and its
   * null value marks the bindings as cleared.
   */
  private StatusReshareCardView target;

  /**
   * Each findRequiredViewAsType call looks the id up beneath source and casts the match to the
   * class passed last; the quoted string only names the field in the failure message. The order of
   * lookups does not change the result, since each one writes a separate field.
   */
  public StatusReshareCardView_ViewBinding(StatusReshareCardView target, View source) {
    this.target = target;

    target.mOriginCardViewLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.origin_card_view_layout, "field 'mOriginCardViewLayout'", LinearLayout.class);
    target.mCardAuthorInfoLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.card_author_info_layout, "field 'mCardAuthorInfoLayout'", LinearLayout.class);
    target.mCardAuthorName = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.card_author_name, "field 'mCardAuthorName'", TextView.class);
    target.mCardActivity = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.card_activity, "field 'mCardActivity'", TextView.class);
    target.mCardText = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.card_text, "field 'mCardText'", EllipsizeSubtitleTextView.class);
    // TopicTagView and ContentThreeImagesView come from this same package, so they are used
    // without an import.
    target.mTopicTagView = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.topic_tag_view, "field 'mTopicTagView'", TopicTagView.class);
    // findRequiredView skips the cast, so mSimpleReshareCard, wishLayout and wishMark receive a
    // plain View. They only need their id to exist.
    target.mSimpleReshareCard = Utils.findRequiredView(source, com.talderex.frodo.baseproject.R.id.simple_reshare_card, "field 'mSimpleReshareCard'");
    // The main card image layout, image, title and subtitle are looked up under origin_-prefixed
    // ids, unlike the matching fields in StatusCardView's binding. The small image, rating and
    // album ids further down are the same as in that binding.
    target.mStatusCardImageLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.origin_status_card_image_layout, "field 'mStatusCardImageLayout'", FrameLayout.class);
    // The image slot is cast to VipFlagAvatarView here, so the view under this id must be that
    // class or a subclass of it.
    target.mStatusCardImage = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.origin_status_card_image, "field 'mStatusCardImage'", VipFlagAvatarView.class);
    target.typeLabelLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.type_label_layout, "field 'typeLabelLayout'", FrameLayout.class);
    target.labelName = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.label_name, "field 'labelName'", TextView.class);
    target.mSmallImage = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.small_image, "field 'mSmallImage'", ImageView.class);
    target.mStatusCardTitle = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.origin_status_card_title, "field 'mStatusCardTitle'", TextView.class);
    target.mStatusCardSubTitle = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.origin_status_card_sub_title, "field 'mStatusCardSubTitle'", AutoLinkTextView.class);
    target.mRatingLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.rating_layout, "field 'mRatingLayout'", RelativeLayout.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.rating_bar, "field 'mRatingBar'", RatingBar.class);
    target.mRatingValue = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.rating_value, "field 'mRatingValue'", TextView.class);
    target.mNullRatingReason = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.null_rating_reason, "field 'mNullRatingReason'", TextView.class);
    target.mAlbumLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.album_layout, "field 'mAlbumLayout'", LinearLayout.class);
    // Both upper album images must be CircleImageView instances, while the bottom-right one only
    // has to be an ImageView.
    target.mAlbumLeftImage = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.album_left_image, "field 'mAlbumLeftImage'", CircleImageView.class);
    target.mAlbumRightTopImage = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.album_right_top_image, "field 'mAlbumRightTopImage'", CircleImageView.class);
    target.mAlbumRightBottomImage = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.album_right_bottom_image, "field 'mAlbumRightBottomImage'", ImageView.class);
    target.mAlbumRightBottomLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.album_right_bottom_layout, "field 'mAlbumRightBottomLayout'", FrameLayout.class);
    target.mAlbumInfoLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.album_info_layout, "field 'mAlbumInfoLayout'", LinearLayout.class);
    target.mAlbumRemainNum = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.album_photos_remain_num, "field 'mAlbumRemainNum'", TextView.class);
    // The grid must be a ContentThreeImagesView. Any other view under image_grid_layout fails the
    // cast during construction.
    target.mImageGridLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.image_grid_layout, "field 'mImageGridLayout'", ContentThreeImagesView.class);
    target.mCommonTitle = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.common_title, "field 'mCommonTitle'", TextView.class);
    target.mCommonSubtitle = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.common_subtitle, "field 'mCommonSubtitle'", TextView.class);
    target.wishLayout = Utils.findRequiredView(source, com.talderex.frodo.baseproject.R.id.wish_layout, "field 'wishLayout'");
    // The button field is filled from the wish_text id and only needs to be a TextView, whereas
    // wishDone below must be a SubjectMarkView.
    target.wishBtn = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.wish_text, "field 'wishBtn'", TextView.class);
    target.wishIcon = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.wish_icon, "field 'wishIcon'", ImageView.class);
    target.wishDone = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.wish_done, "field 'wishDone'", SubjectMarkView.class);
    target.wishMark = Utils.findRequiredView(source, com.talderex.frodo.baseproject.R.id.wish_mark, "field 'wishMark'");
    target.mAdditionalInfo = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.additional_info, "field 'mAdditionalInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reads target into a local and clears the field before nulling the views. A second call then
    // sees null and throws IllegalStateException instead of running again.
    StatusReshareCardView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set by the constructor is nulled here in the same order. A binding added above
    // without a matching line here would leave that view referenced after unbind.
    target.mOriginCardViewLayout = null;
    target.mCardAuthorInfoLayout = null;
    target.mCardAuthorName = null;
    target.mCardActivity = null;
    target.mCardText = null;
    target.mTopicTagView = null;
    target.mSimpleReshareCard = null;
    target.mStatusCardImageLayout = null;
    target.mStatusCardImage = null;
    target.typeLabelLayout = null;
    target.labelName = null;
    target.mSmallImage = null;
    target.mStatusCardTitle = null;
    target.mStatusCardSubTitle = null;
    target.mRatingLayout = null;
    target.mRatingBar = null;
    target.mRatingValue = null;
    target.mNullRatingReason = null;
    target.mAlbumLayout = null;
    target.mAlbumLeftImage = null;
    target.mAlbumRightTopImage = null;
    target.mAlbumRightBottomImage = null;
    target.mAlbumRightBottomLayout = null;
    target.mAlbumInfoLayout = null;
    target.mAlbumRemainNum = null;
    target.mImageGridLayout = null;
    target.mCommonTitle = null;
    target.mCommonSubtitle = null;
    target.wishLayout = null;
    target.wishBtn = null;
    target.wishIcon = null;
    target.wishDone = null;
    target.wishMark = null;
    target.mAdditionalInfo = null;
  }
}
