/*
 * A status card that inflates layout_status_card into itself and binds its title, subtitle, image,
 * album and rating children. It then applies a card background and padding taken from dimension
 * resources. The screen width is read once in the constructor and feeds the album cell size.
 */
package com.talderex.frodo.fangorns.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.FixedRatioImageView;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.utils.UIUtils;

public class StatusCardView extends RelativeLayout {
    @BindView(R.id.album_left_image)
    ImageView mAlbumLeftImage;
    @BindView(R.id.album_photos_remain_num)
    TextView mAlbumRemainNum;
    @BindView(R.id.album_right_bottom_image)
    ImageView mAlbumRightBottomImage;
    @BindView(R.id.album_right_bottom_layout)
    FrameLayout mAlbumRightBottomLayout;
    @BindView(R.id.album_right_top_image)
    ImageView mAlbumRightTopImage;
    @BindView(R.id.common_subtitle)
    TextView mCommonSubtitle;
    @BindView(R.id.common_title)
    TextView mCommonTitle;
    @BindView(R.id.null_rating_reason)
    TextView mNullRatingReason;
    @BindView(R.id.rating_bar)
    RatingBar mRatingBar;
    @BindView(R.id.rating_layout)
    RelativeLayout mRatingLayout;
    @BindView(R.id.rating_value)
    TextView mRatingValue;
    @BindView(R.id.small_image)
    ImageView mSmallImage;
    /**
     * Public, unlike most fields here, so code outside the class can set the card image and texts
     * directly.
     */
    @BindView(R.id.status_card_image)
    public FixedRatioImageView mStatusCardImage;
    @BindView(R.id.status_card_image_layout)
    FrameLayout mStatusCardImageLayout;
    @BindView(R.id.status_card_sub_title)
    public AutoLinkTextView mStatusCardSubTitle;
    @BindView(R.id.status_card_title)
    public TextView mStatusCardTitle;
    @BindView(R.id.status_large_card_image)
    ImageView mStatusLargeCardImage;
    /**
     * Set once in the constructor; getAlbumSizeUnit reads it.
     */
    private int screenWidth;

    public StatusCardView(Context context) {
        super(context);
        // With attachToRoot set to true, the layout's views become children of this
        // RelativeLayout, so the bind call below must come after this inflate.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_status_card, this, true);
        // Passing this as both target and source looks up every id among the children just
        // inflated; a missing id throws.
        ButterKnife.bind(this, this);
        this.screenWidth = UIUtils.getScreenWidth(getContext());
        int paddingH = getResources().getDimensionPixelOffset(R.dimen.status_card_view_padding_horizontal);
        int paddingBottom = getResources().getDimensionPixelOffset(R.dimen.status_card_view_padding_bottom);
        int paddingTop = getResources().getDimensionPixelOffset(R.dimen.status_card_view_padding_top);
        // The background is set before the padding, because setting a background drawable can
        // replace the view's padding with the drawable's own; this order keeps the explicit
        // padding.
        setBackgroundResource(R.drawable.shape_card_bg);
        setPadding(paddingH, paddingTop, paddingH, paddingBottom);
    }

    /**
     * Passes the screen width, the status_topic_padding_ten spacing in pixels and a count of 3 to
     * Utils.computeGap and returns its result.
     */
    private float getAlbumSizeUnit() {
        float spacing = getResources().getDimension(R.dimen.status_topic_padding_ten);
        return Utils.computeGap(this.screenWidth, spacing, 3);
    }
}
