/*
 * A toolbar overlay for a rated item: a round cover image, a title, a five-star bar and a numeric
 * score. bindData fills them and wires taps on the cover and the subject area. Those taps go first
 * to an optional external listener. Otherwise they finish the current BaseActivity when its refer
 * URI has the same path as the target, and open the target URI in all remaining cases.
 */
package com.talderex.frodo.structure.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.math.BigDecimal;

public class RatingToolbarOverlayView extends RelativeLayout {

    @BindView(R.id.cover)
    public CircleImageView mCover;
    @BindView(R.id.title)
    public TextView mTitle;
    @BindView(R.id.rating_bar)
    public RatingBar mRatingBar;
    @BindView(R.id.rating_text)
    public TextView mRatingText;
    @BindView(R.id.cover_layout)
    public View mCoverLayout;
    @BindView(R.id.subject_layout)
    public View mSubjectLayout;

    /**
     * When set, this listener replaces the built-in navigation for both tap areas.
     */
    public View.OnClickListener actionOnClickListener;

    public RatingToolbarOverlayView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_rating_overlay_toolbar, this,
                true);
        ButterKnife.bind(this);
    }

    public void setArrowIcon(int iconResId) {
        // A null drawable leaves the current end drawable in place.
        Drawable arrowIcon = Res.getDrawable(iconResId);
        if (arrowIcon != null) {
            mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowIcon, null);
        }
    }

    public void setActionOnclickListener(View.OnClickListener listener) {
        // Null is ignored, so this method cannot clear a listener already set.
        if (listener != null) {
            this.actionOnClickListener = listener;
        }
    }

    public final void bindData(String cover, final String title, Rating rating,
          final String targetUrl) {
        // An empty or null cover URL hides the cover instead of loading it.
        if (TextUtils.isEmpty(cover)) {
            mCover.setVisibility(GONE);
        } else {
            mCover.setVisibility(VISIBLE);
            ImageLoaderManager.load(cover).into(mCover, null);
        }
        // The elevation is applied on every bind, even when the cover is hidden.
        ViewCompat.setElevation(mCover, UIUtils.dip2px(getContext(), 2.0f));
        mTitle.setText(title);
        // The limit is screen width − 116dp − (right padding + 47dp, converted as dp). Example: a
        // 1080px screen at density 3 with 0 padding gives 1080 − 348 − 141 = 591px. The size is
        // never restored here, so a title shrunk to 13sp stays at 13sp for later binds on the same
        // view.
        if ((title == null ? 0 : mTitle.getPaint().measureText(title)) > (UIUtils.getScreenWidth(getContext())
                - UIUtils.dip2px(getContext(), 48 + 68)) - UIUtils.dip2px(getContext(), getPaddingRight()
                + 47)) {
            mTitle.setTextSize(13);
        }
        // A missing rating or a value of 0 or less counts as unrated.
        if (rating != null && rating.value > 0) {

            mRatingBar.setVisibility(View.VISIBLE);
            mRatingBar.setNumStars(5);
            mRatingBar.setMax(5);
            mRatingBar.setIsIndicator(true);
            mRatingBar.setStepSize(0.5f);
            // The bar shows five stars in half-star steps; the star count itself comes from the
            // Rating model.
            mRatingBar.setRating(rating.getStarCount());

            mRatingText.setVisibility(View.VISIBLE);
            // Building the BigDecimal from the decimal string rather than the binary value makes a
            // value such as 7.45 round half up to "7.5" as written.
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(rating.value)).setScale(1,
                    BigDecimal.ROUND_HALF_UP);
            mRatingText.setText(bigDecimal.toString());
            mRatingText.setVisibility(View.VISIBLE);
        } else {
            mRatingBar.setVisibility(View.GONE);
            mRatingBar.setNumStars(5);
            mRatingBar.setMax(5);
            mRatingBar.setIsIndicator(true);
            mRatingBar.setRating(0);
            // In the unrated case the score text shows the no-rating string, but its visibility is
            // left as it was.
            mRatingText.setText(R.string.no_rating_value);
        }
        if (targetUrl != null) {
            mSubjectLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The external listener always receives mSubjectLayout as the view, even for
                    // taps on the cover.
                    if (actionOnClickListener != null) {
                        actionOnClickListener.onClick(mSubjectLayout);
                        return;
                    }
                    if (getContext() instanceof BaseActivity) {
                        String referUri = ((BaseActivity) getContext()).getReferUri();
                        if (!TextUtils.isEmpty(referUri)) {
                            Uri currentUri = Uri.parse(referUri);
                            Uri targetUri = Uri.parse(targetUrl);
                            // Only the paths are compared, so URIs that differ only in query or
                            // fragment still count as the same page.
                            if (TextUtils.equals(currentUri.getPath(), targetUri.getPath())) {
                                ((BaseActivity) getContext()).finish();
                                return;
                            }
                        }
                    }
                    Utils.openUri(targetUrl);
                }
            });
            // This listener repeats the subject-area logic, so a tap on the cover behaves the same
            // way as a tap on the subject area.
            mCoverLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (actionOnClickListener != null) {
                        actionOnClickListener.onClick(mSubjectLayout);
                        return;
                    }
                    if (getContext() instanceof BaseActivity) {
                        String referUri = ((BaseActivity) getContext()).getReferUri();
                        if (!TextUtils.isEmpty(referUri)) {
                            Uri currentUri = Uri.parse(referUri);
                            Uri targetUri = Uri.parse(targetUrl);
                            if (TextUtils.equals(currentUri.getPath(), targetUri.getPath())) {
                                ((BaseActivity) getContext()).finish();
                                return;
                            }
                        }
                    }
                    Utils.openUri(targetUrl);
                }
            });
        } else {
            // Without a target the tap areas get no listeners, and any arrow added by setArrowIcon
            // is removed from the title.
            mSubjectLayout.setOnClickListener(null);
            mCoverLayout.setOnClickListener(null);
            mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
