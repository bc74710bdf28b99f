/*
 * Renders a preview of a reshared card in one of four layouts chosen by its cardType: images,
 * large, small, or any other value, which is drawn as a link card. bindCard stores the card and an
 * optional load tag, then shows the views its branch needs and hides groups it does not use,
 * because the same view can be rebound with a card of another type. Images are fetched through
 * ImageLoaderManager as Picasso RequestCreators, tagged with loadTag whenever one was given. Small
 * private helpers hide or fill groups of children and pick the subtitle line cap.
 */
package com.talderex.frodo.status.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.FixedRatioImageView;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.Utils;
import com.talderex.frodo.status.model.CommonReshareCard;
import com.talderex.frodo.utils.UIUtils;
import com.squareup.picasso.RequestCreator;

import java.math.BigDecimal;

public class CommonReshareCardView extends RelativeLayout {

    @BindView(R.id.origin_status_card_image)
    public FixedRatioImageView mStatusCardImage;
    @BindView(R.id.origin_status_card_title)
    public TextView mStatusCardTitle;
    @BindView(R.id.origin_status_card_sub_title)
    public AutoLinkTextView mStatusCardSubTitle;
    @BindView(R.id.origin_status_card_image_layout)
    public FrameLayout mStatusCardImageLayout;
    @BindView(R.id.rating_layout)
    RelativeLayout mRatingLayout;
    @BindView(R.id.rating_bar)
    RatingBar mRatingBar;
    @BindView(R.id.rating_value)
    TextView mRatingValue;
    @BindView(R.id.null_rating_reason)
    TextView mNullRatingReason;
    @BindView(R.id.status_large_card_image)
    ImageView mStatusLargeCardImage;
    @BindView(R.id.album_left_image)
    ImageView mAlbumLeftImage;
    @BindView(R.id.album_right_top_image)
    ImageView mAlbumRightTopImage;
    @BindView(R.id.album_right_bottom_image)
    ImageView mAlbumRightBottomImage;
    @BindView(R.id.album_right_bottom_layout)
    FrameLayout mAlbumRightBottomLayout;
    @BindView(R.id.album_photos_remain_num)
    TextView mAlbumRemainNum;
    @BindView(R.id.common_title)
    TextView mCommonTitle;
    @BindView(R.id.common_subtitle)
    TextView mCommonSubtitle;
    @BindView(R.id.small_image)
    ImageView mSmallImage;

    /**
     * Picasso tag attached to each image request made here, letting callers pause or cancel them
     * as a group; null leaves requests untagged.
     */
    private Object loadTag;
    private CommonReshareCard card;
    /**
     * Screen width read once in initView; only getAlbumSizeUnit uses it.
     */
    private int cardWidth;

    public CommonReshareCardView(Context context) {
        super(context);
        initView();
    }

    public CommonReshareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_reshare_status_edit_card, this, true);
        // The view is both binding target and source, so lookups search the layout just inflated
        // into it.
        ButterKnife.bind(this, this);
        this.cardWidth = UIUtils.getScreenWidth(getContext());
    }

    public final void bindCard(CommonReshareCard card, Object loadTag) {
        // A null card returns at once and leaves the previous content on screen.
        if (card == null) {
            return;
        }

        this.card = card;
        this.loadTag = loadTag;

        String type = this.card.cardType;
        if ("images".equals(type)) {
            bindTitles();
            hideCardImageAndRating();
            hideLargeCardImage();
            // setTextSize without a unit takes scaled pixels, so the images and large layouts get
            // a 13sp subtitle.
            mCommonSubtitle.setTextSize(13);
        } else if ("large".equals(type)) {
            bindTitles();
            hideCardImageAndRating();
            mStatusCardTitle.setVisibility(View.GONE);
            mStatusCardSubTitle.setVisibility(View.GONE);
            hideAlbumImages();
            mStatusLargeCardImage.setVisibility(View.VISIBLE);
            mCommonSubtitle.setTextSize(13);

            // The large image is loaded only when the card has an image with a non-empty url;
            // otherwise it stays hidden.
            SizedImage.ImageItem imageItem = this.card.imageItem;
            if (imageItem != null && !TextUtils.isEmpty(imageItem.url)) {
                mStatusLargeCardImage.setVisibility(View.VISIBLE);
                loadImage(mStatusLargeCardImage, imageItem.url);
            } else {
                mStatusLargeCardImage.setVisibility(View.GONE);
            }
        } else if ("small".equals(type)) {
            // Small and link cards use the card's own title view, so the common titles are hidden
            // after it is filled.
            mStatusCardTitle.setVisibility(View.VISIBLE);
            mStatusCardTitle.setText(this.card.title);
            if (!TextUtils.isEmpty(this.card.subTitle)) {
                mStatusCardSubTitle.setVisibility(View.VISIBLE);
                mStatusCardSubTitle.setText(this.card.subTitle);
            } else {
                mStatusCardSubTitle.setVisibility(View.GONE);
            }
            hideTitles();
            hideLargeCardImage();
            hideAlbumImages();
            mStatusCardImage.setVisibility(View.GONE);
            mRatingLayout.setVisibility(View.GONE);

            // The small image needs a non-empty url; without one the whole image frame is hidden
            // rather than showing a placeholder.
            if (this.card.imageItem != null && !TextUtils.isEmpty(this.card.imageItem.url)) {
                mStatusCardImageLayout.setVisibility(View.VISIBLE);
                mSmallImage.setVisibility(View.VISIBLE);
                // The hashtag drawable shows while the image loads.
                RequestCreator req = ImageLoaderManager.load(this.card.imageItem.url).placeholder(R.drawable.ic_hashtag_small);
                if (this.loadTag != null) {
                    req.tag(this.loadTag);
                }

                req.into(mSmallImage, null);

            } else {
                mStatusCardImageLayout.setVisibility(View.GONE);
            }
        } else {
            // link card
            mStatusCardTitle.setVisibility(View.VISIBLE);
            mStatusCardTitle.setText(this.card.title);

            hideTitles();
            hideLargeCardImage();
            hideAlbumImages();

            boolean showRatingLayout = false;
            // Link images are fitted into a 46dp-wide box, converted to pixels for the resize
            // below.
            int fixWidth = UIUtils.dip2px(getContext(), 46);

            // A rating is shown only when its value is above zero; zero or no rating falls through
            // to the null-rating reason, and the rating row is hidden if that is empty too.
            if (this.card.rating != null && this.card.rating.value > 0) {
                showRatingLayout = true;
                mNullRatingReason.setVisibility(View.GONE);
                mRatingLayout.setVisibility(View.VISIBLE);

                Utils.bindRatingBar(mRatingBar, this.card.rating);
                mRatingBar.setVisibility(View.VISIBLE);

                // Going through String.valueOf rounds the printed value, not its binary form, half
                // up to one place: 7.25 gives 7.3 and 8 gives 8.0.
                BigDecimal ratingValue = new BigDecimal(String.valueOf(this.card.rating.value)).setScale(1, BigDecimal.ROUND_HALF_UP);
                mRatingValue.setVisibility(View.VISIBLE);
                mRatingValue.setText(ratingValue.toString());
            } else if (!TextUtils.isEmpty(this.card.nullRatingReason)) {
                showRatingLayout = true;
                mRatingLayout.setVisibility(View.VISIBLE);
                mRatingBar.setVisibility(View.GONE);
                mRatingValue.setVisibility(View.GONE);
                mNullRatingReason.setVisibility(View.VISIBLE);
                mNullRatingReason.setText(this.card.nullRatingReason);
            } else {
                mRatingLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(this.card.subTitle)) {
                mStatusCardSubTitle.setVisibility(View.VISIBLE);
                mStatusCardSubTitle.setStyleText(this.card.subTitle);
            } else {
                mStatusCardSubTitle.setVisibility(View.GONE);
            }

            mStatusCardImage.setVisibility(View.VISIBLE);
            mStatusCardImageLayout.setVisibility(View.VISIBLE);
            // The small icon left from an earlier small-card bind is hidden so only the link image
            // shows.
            mSmallImage.setVisibility(View.GONE);

            if (this.card.imageItem != null && !TextUtils.isEmpty(this.card.imageItem.url)) {
                // The box is square unless a rating row is shown and the image is at least 1.1
                // times taller than wide; then its height is scaled by 1.4. If dip2px gives 92 px,
                // a 100 by 120 image with a rating gets 92 by 128, since 120 is at least 110 and
                // 92 times 1.4 truncates to 128.
                int fixHeight = fixWidth;
                if (showRatingLayout
                        && this.card.imageItem.height >= this.card.imageItem.width * 1.1f) {
                    fixHeight = (int) (fixWidth * 1.4f);
                }

                // The request is resized to the box, and centerInside fits the image inside it
                // while keeping its aspect ratio.
                RequestCreator req = ImageLoaderManager.load(this.card.imageItem.url)
                        .placeholder(R.drawable.ic_link_default)
                        .resize(fixWidth, fixHeight)
                        .centerInside();

                if (this.loadTag != null) {
                    req.tag(this.loadTag);
                }

                req.into(mStatusCardImage, null);
            } else {
                // Without a url no request is made and the default link drawable is set directly.
                mStatusCardImage.setImageResource(R.drawable.ic_link_default);
            }
        }

        // Runs for every non-null card, whatever branch was taken.
        mStatusCardSubTitle.setTextIsSelectable(false);
    }

    private void hideTitles() {
        mCommonTitle.setVisibility(View.GONE);
        mCommonSubtitle.setVisibility(View.GONE);
    }

    /**
     * Passes the screen width, the sum of the image padding and reshare item padding, the image
     * padding alone, and 3 to Utils.computeScore, and returns its result unchanged.
     */
    private float getAlbumSizeUnit() {
        final float horizontalMargin = getResources().getDimension(R.dimen.item_feed_image_padding_right);
        final float allHorizontalMargin = getResources().getDimension(R.dimen.item_feed_image_padding_right)
                + getResources().getDimension(R.dimen.status_reshare_item_padding);
        return Utils.computeScore(this.cardWidth, allHorizontalMargin, horizontalMargin, 3);
    }

    /**
     * Used by the images and large branches; the subtitle line cap is set before the subtitle
     * text.
     */
    private void bindTitles() {
        mCommonTitle.setVisibility(View.VISIBLE);
        mCommonTitle.setText(this.card.title);
        bindSubtitleMaxLines();
        if (!TextUtils.isEmpty(this.card.subTitle)) {
            mCommonSubtitle.setVisibility(View.VISIBLE);
            mCommonSubtitle.setText(this.card.subTitle);
        } else {
            mCommonSubtitle.setVisibility(View.GONE);
        }
    }

    private void bindSubtitleMaxLines() {
        if ("large".equals(card.cardType)) {
            // The title's line count is read in a posted runnable, since it is only known after
            // layout; exactly two title lines leave two subtitle lines, any other count leaves
            // three.
            mCommonTitle.post(new Runnable() {
                @Override
                public void run() {
                    if (mCommonTitle.getLineCount() == 2) {
                        mCommonSubtitle.setMaxLines(2);
                    } else {
                        mCommonSubtitle.setMaxLines(3);
                    }
                }
            });
        } else {
            // Every other card type gets a fixed two-line subtitle.
            mCommonSubtitle.setMaxLines(2);
        }
    }

    private void hideAlbumImages() {
        mAlbumLeftImage.setVisibility(View.GONE);
        mAlbumRightTopImage.setVisibility(View.GONE);
        mAlbumRightBottomLayout.setVisibility(View.GONE);
    }

    private void hideLargeCardImage() {
        mStatusLargeCardImage.setVisibility(View.GONE);
    }

    private void hideCardImageAndRating() {
        mStatusCardImageLayout.setVisibility(View.GONE);
        mRatingLayout.setVisibility(View.GONE);
    }

    private void loadImage(ImageView imageView, String url) {
        // Sets the background and clears padding before loading, with no placeholder or resize,
        // unlike the link and small loads.
        imageView.setBackgroundResource(R.drawable.ic_image_background);
        imageView.setPadding(0, 0, 0, 0);

        RequestCreator req = ImageLoaderManager.load(url);
        if (this.loadTag != null) {
            req.tag(this.loadTag);
        }
        req.into(imageView, null);
    }
}
