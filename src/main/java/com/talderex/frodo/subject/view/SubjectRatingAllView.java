/*
 * Chooses between a rated layout and an empty-rating layout inside a themed frame and passes
 * rating data to whichever one is showing. A subject counts as rated only when its rating exists
 * and its value is above 0, and updateRating() and updateRanks() both apply this same test so that
 * the ranks always reach the visible child.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.subject.LegacySubject;

public class SubjectRatingAllView extends FrameLayout {

    public SubjectRatingAllView(Context context) {
        super(context);
    }

    public SubjectRatingAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @BindView(R.id.rating_layout)
    SubjectRatingView ratingView;

    @BindView(R.id.null_rating_layout)
    SubjectRatingNullView ratingNullView;

    /**
     * The child fields are bound here because XML children exist only after inflation; the
     * code-only constructors never bind, so the fields stay null when the view is built without
     * XML.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
    }


    /**
     * The theme value 1 selects the dark selector background and any other value the light one;
     * subject must not be null, since its rating is read right away, while a null rating falls
     * through to the empty-rating child.
     */
    public final void updateRating(int theme, LegacySubject subject , String from) {
        Rating rating = subject.rating;
        if (theme == 1) {
            setBackgroundResource(R.drawable.bg_subject_rating_dark_selector);
        } else {
            setBackgroundResource(R.drawable.bg_subject_rating_light_selector);
        }

        if (rating != null && rating.value > 0) {
            ratingView.setVisibility(VISIBLE);
            ratingNullView.setVisibility(GONE);
            ratingView.applyTheme(theme, subject);
        } else {
            ratingView.setVisibility(GONE);
            ratingNullView.setVisibility(VISIBLE);
            ratingNullView.applyTheme(theme, from);
        }

    }

    /**
     * This uses the same rated test as updateRating(), so the ranks go to the child that
     * updateRating() made visible.
     */
    public final void updateRanks(RatingRanks ranks, LegacySubject subject,
                                  boolean isIngRatingArea) {
        Rating rating = subject.rating;

        if (rating != null && rating.value > 0) {
            ratingView.bindRanks(ranks, subject, isIngRatingArea);
        } else {
            ratingNullView.bindRanks(ranks, subject, isIngRatingArea);
        }
    }

}
