/*
 * Connects the 17 @BindView fields of CommonReshareCardView to children of a source view, and
 * disconnects them again. The constructor looks each child up by id with findRequiredViewAsType,
 * which throws when the id is missing or the view is of another type, so the layout must supply
 * all of them. unbind nulls the same fields so the views are no longer held through the card view,
 * and it works only once per binding.
 */
package com.talderex.frodo.status.view;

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
import com.talderex.frodo.status.R;

public class CommonReshareCardView_ViewBinding implements Unbinder {
    private CommonReshareCardView target;

    public CommonReshareCardView_ViewBinding(CommonReshareCardView target, View source) {
        this.target = target;

        // Each lookup is independent; the id, the field label used in error messages, and the
        // expected class must all match the field's declaration.
        target.mStatusCardImageLayout = Utils.findRequiredViewAsType(source, R.id.origin_status_card_image_layout, "field 'mStatusCardImageLayout'", FrameLayout.class);
        // The layout must declare this child as a FixedRatioImageView, not just an ImageView.
        target.mStatusCardImage = Utils.findRequiredViewAsType(source, R.id.origin_status_card_image, "field 'mStatusCardImage'", FixedRatioImageView.class);
        target.mSmallImage = Utils.findRequiredViewAsType(source, R.id.small_image, "field 'mSmallImage'", ImageView.class);
        target.mStatusCardTitle = Utils.findRequiredViewAsType(source, R.id.origin_status_card_title, "field 'mStatusCardTitle'", TextView.class);
        // An AutoLinkTextView is required because bindCard calls setStyleText on it.
        target.mStatusCardSubTitle = Utils.findRequiredViewAsType(source, R.id.origin_status_card_sub_title, "field 'mStatusCardSubTitle'", AutoLinkTextView.class);
        target.mRatingLayout = Utils.findRequiredViewAsType(source, R.id.rating_layout, "field 'mRatingLayout'", RelativeLayout.class);
        target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'mRatingBar'", RatingBar.class);
        target.mRatingValue = Utils.findRequiredViewAsType(source, R.id.rating_value, "field 'mRatingValue'", TextView.class);
        target.mNullRatingReason = Utils.findRequiredViewAsType(source, R.id.null_rating_reason, "field 'mNullRatingReason'", TextView.class);
        target.mStatusLargeCardImage = Utils.findRequiredViewAsType(source, R.id.status_large_card_image, "field 'mStatusLargeCardImage'", ImageView.class);
        target.mAlbumLeftImage = Utils.findRequiredViewAsType(source, R.id.album_left_image, "field 'mAlbumLeftImage'", ImageView.class);
        target.mAlbumRightTopImage = Utils.findRequiredViewAsType(source, R.id.album_right_top_image, "field 'mAlbumRightTopImage'", ImageView.class);
        target.mAlbumRightBottomImage = Utils.findRequiredViewAsType(source, R.id.album_right_bottom_image, "field 'mAlbumRightBottomImage'", ImageView.class);
        // The album group is bound as a FrameLayout, and hideAlbumImages hides it as one unit.
        target.mAlbumRightBottomLayout = Utils.findRequiredViewAsType(source, R.id.album_right_bottom_layout, "field 'mAlbumRightBottomLayout'", FrameLayout.class);
        target.mAlbumRemainNum = Utils.findRequiredViewAsType(source, R.id.album_photos_remain_num, "field 'mAlbumRemainNum'", TextView.class);
        // The common title and subtitle are the text views used by the images and large layouts.
        target.mCommonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'mCommonTitle'", TextView.class);
        target.mCommonSubtitle = Utils.findRequiredViewAsType(source, R.id.common_subtitle, "field 'mCommonSubtitle'", TextView.class);
    }

    public void unbind() {
        CommonReshareCardView target = this.target;
        // A second call throws, since the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here; a new bound field needs a line in
        // both places.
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
