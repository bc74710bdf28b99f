package com.talderex.frodo.subject.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Views of one item_subject_interest_item_mine row, stored as the row's tag by
 * RatedInterestAdapter.
 */
public class SubjectInterestHolder {
    @BindView
    ImageView mCover;
    @BindView
    TextView mTitle;
    @BindView
    RatingBar mRatingBar;
    @BindView
    TextView mRatingText;
    @BindView
    View mRatingLayout;
    @BindView
    TextView mIntro;
    @BindView
    RatingBar mCommentRatingBar;
    @BindView
    TextView mCommentRatingText;
    @BindView
    View mCommentRatingLayout;
    @BindView
    TextView mCommentText;
    @BindView
    RatingBar mEmptyRatingBar;
    @BindView
    LinearLayout mContentLayout;
    @BindView
    View mCommentLayout;
    @BindView
    ImageView usefulIcon;
    @BindView
    TextView usefulData;
    @BindView
    LinearLayout usefulLayout;

    @BindView
    View ratingBarContainer;

    /**
     * Binds immediately, so every field is set before the adapter first reads it.
     */
    SubjectInterestHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
