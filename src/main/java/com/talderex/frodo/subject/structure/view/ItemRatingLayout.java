/*
 * A LinearLayout showing a subject's score as text next to a RatingBar. bindRating always makes
 * the row visible, then either hides the bar and shows a placeholder, or fills the bar through
 * Utils.bindRating and prints the score rounded to one decimal.
 */
package com.talderex.frodo.subject.structure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.util.Utils;

import java.math.BigDecimal;

public class ItemRatingLayout extends LinearLayout {

    @BindView(R.id.rating)
    public TextView rating;

    @BindView(R.id.rating_bar)
    public RatingBar ratingBar;

    public ItemRatingLayout(Context context) {
        super(context);
    }

    public ItemRatingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
    }

    public final void bindRating(Rating ratingEntity) {
        setVisibility(View.VISIBLE);
        // A null rating and any value below 1.0, zero included, count as having no rating.
        if (ratingEntity == null || ratingEntity.value < 1.0) {
            ratingBar.setVisibility(View.GONE);
            rating.setText(R.string.no_rating_value);
        } else {
            ratingBar.setVisibility(View.VISIBLE);
            Utils.bindRating(ratingBar, ratingEntity);
            // Building from String.valueOf keeps the short decimal form of the double, so 1.15
            // rounds half-up to 1.2, whereas building from the double itself would see 1.1499...
            // and give 1.1. Whole values keep one digit, so 8 becomes 8.0.
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(ratingEntity.value)).setScale(1, BigDecimal.ROUND_HALF_UP);
            rating.setText(getContext().getString(R.string.subject_relative_subject_rating,
                    bigDecimal.toString()));
        }
    }
}
