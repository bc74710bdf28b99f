/*
 * Binds the twenty-one child views of OldReshareStatusViewForDetail, using ids from the
 * baseproject R class. The views cover the reshare text, the original author and text, single and
 * grid images, video cover and player, a censor overlay and two cards. The constructor fills every
 * field from the source view, and unbind nulls them all again and allows just one call. The
 * target's fields need to be visible from this class, since they are assigned directly.
 */
package com.talderex.frodo.fangorns.template;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.baseproject.view.AutoHeightGridView;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.baseproject.view.spantext.EllipsizeAutoLinkTextView;

public class OldReshareStatusViewForDetail_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means the bindings are already
   * cleared.
   */
  private OldReshareStatusViewForDetail target;

  /**
   * Every field is required: a missing id or a view of another type makes its lookup throw, naming
   * the quoted field, so a layout that lacks any of these twenty-one ids cannot be bound by this
   * class.
   */
  public OldReshareStatusViewForDetail_ViewBinding(OldReshareStatusViewForDetail target,
      View source) {
    this.target = target;

    // The ids come from the baseproject R class, so the inflated layout has to declare its views
    // with those ids.
    target.mStatusReshareText = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.status_reshare_text, "field 'mStatusReshareText'", AutoLinkTextView.class);
    target.mOriginAuthorName = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.origin_author_name, "field 'mOriginAuthorName'", TextView.class);
    target.mOriginaActivity = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.origin_activity, "field 'mOriginaActivity'", TextView.class);
    target.mRehsareAdLable = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.reshare_ad_lable, "field 'mRehsareAdLable'", TextView.class);
    target.mOriginStatusText = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.origin_status_text, "field 'mOriginStatusText'", EllipsizeAutoLinkTextView.class);
    // OldStatusReshareCardView, like VideoCardView further down, is not imported and so resolves
    // to this package.
    target.mReshareCardView = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.origin_reshare_card_view, "field 'mReshareCardView'", OldStatusReshareCardView.class);
    target.mOriginStatusSingleImageLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.origin_status_single_image_layout, "field 'mOriginStatusSingleImageLayout'", FrameLayout.class);
    target.mOriginSingleImage = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.origin_status_single_image, "field 'mOriginSingleImage'", ImageView.class);
    target.mSingleGifIndicator = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.origin_single_gif_indicator, "field 'mSingleGifIndicator'", ImageView.class);
    target.icFolder = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.icon_image_folder, "field 'icFolder'", TextView.class);
    target.mOriginStatusImageGrid = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.origin_status_image_grid, "field 'mOriginStatusImageGrid'", AutoHeightGridView.class);
    target.mVideoCoverLayout = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.video_cover_layout, "field 'mVideoCoverLayout'", RelativeLayout.class);
    // This lookup expects a CircleImageView, and the detail player below expects a FrodoVideoView;
    // the field types on the target must accept these classes.
    target.mVideoView = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.new_video_view, "field 'mVideoView'", CircleImageView.class);
    target.mDetailVideoView = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.detail_video_view, "field 'mDetailVideoView'", FrodoVideoView.class);
    target.mIcVideoPlay = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.ic_video_play, "field 'mIcVideoPlay'", ImageView.class);
    target.mCensorCover = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.censor_cover, "field 'mCensorCover'", ImageView.class);
    target.mCensorTitle = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.censor_title, "field 'mCensorTitle'", TextView.class);
    target.durationView = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.duration_view, "field 'durationView'", TextView.class);
    // The duration background is also a CircleImageView, looked up separately from the duration
    // text above it.
    target.durationBackground = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.duration_background, "field 'durationBackground'", CircleImageView.class);
    target.mCardView = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.card_view, "field 'mCardView'", RelativeLayout.class);
    target.mVideoCardView = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.video_card_view, "field 'mVideoCardView'", VideoCardView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field cleared before the views are released, so an
    // unbind that is called again throws instead of running twice.
    OldReshareStatusViewForDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twenty-one fields are nulled in the same order as in the constructor, which releases the
    // child views that the target held.
    target.mStatusReshareText = null;
    target.mOriginAuthorName = null;
    target.mOriginaActivity = null;
    target.mRehsareAdLable = null;
    target.mOriginStatusText = null;
    target.mReshareCardView = null;
    target.mOriginStatusSingleImageLayout = null;
    target.mOriginSingleImage = null;
    target.mSingleGifIndicator = null;
    target.icFolder = null;
    target.mOriginStatusImageGrid = null;
    target.mVideoCoverLayout = null;
    target.mVideoView = null;
    target.mDetailVideoView = null;
    target.mIcVideoPlay = null;
    target.mCensorCover = null;
    target.mCensorTitle = null;
    target.durationView = null;
    target.durationBackground = null;
    target.mCardView = null;
    target.mVideoCardView = null;
  }
}
