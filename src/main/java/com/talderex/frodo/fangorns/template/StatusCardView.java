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
    @BindView
    ImageView mAlbumLeftImage;
    @BindView
    TextView mAlbumRemainNum;
    @BindView
    ImageView mAlbumRightBottomImage;
    @BindView
    FrameLayout mAlbumRightBottomLayout;
    @BindView
    ImageView mAlbumRightTopImage;
    @BindView
    TextView mCommonSubtitle;
    @BindView
    TextView mCommonTitle;
    @BindView
    TextView mNullRatingReason;
    @BindView
    RatingBar mRatingBar;
    @BindView
    RelativeLayout mRatingLayout;
    @BindView
    TextView mRatingValue;
    @BindView
    ImageView mSmallImage;
    @BindView
    public FixedRatioImageView mStatusCardImage;
    @BindView
    FrameLayout mStatusCardImageLayout;
    @BindView
    public AutoLinkTextView mStatusCardSubTitle;
    @BindView
    public TextView mStatusCardTitle;
    @BindView
    ImageView mStatusLargeCardImage;
    private int screenWidth;

    public StatusCardView(Context context) {
        super(context);
        // The layout is inflated into this view before ButterKnife.bind, because binding needs the
        // child views to exist.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_status_card, this, true);
        ButterKnife.bind(this, this);
        // The screen width is read once, at construction. Later changes in width are not picked
        // up.
        this.screenWidth = UIUtils.getScreenWidth(getContext());
        int paddingH = getResources().getDimensionPixelOffset(R.dimen.status_card_view_padding_horizontal);
        int paddingBottom = getResources().getDimensionPixelOffset(R.dimen.status_card_view_padding_bottom);
        int paddingTop = getResources().getDimensionPixelOffset(R.dimen.status_card_view_padding_top);
        // The background is set before the padding because setting a background drawable can
        // replace the view's padding with the drawable's own.
        setBackgroundResource(R.drawable.shape_card_bg);
        setPadding(paddingH, paddingTop, paddingH, paddingBottom);
    }

    /**
     * Album cell size is derived from the screen width, the ten-spacing dimension and 3 columns.
     */
    private float getAlbumSizeUnit() {
        float spacing = getResources().getDimension(R.dimen.status_topic_padding_ten);
        return Utils.computeGap(this.screenWidth, spacing, 3);
    }
}
