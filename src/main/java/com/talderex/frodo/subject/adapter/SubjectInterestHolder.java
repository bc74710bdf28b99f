/*
 * Holds the child views of one interest row, looked up by ButterKnife from the @BindView ids when
 * it is constructed, so that RatedInterestAdapter can reuse a row by keeping the holder in its
 * tag. The fields cover the cover image, the title and intro, the subject's average rating bar and
 * text, and two user rating bars, one filled and one empty. They also cover the date text, the
 * comment text and its layouts, the helpful-vote icon, count and layout, and the rating container.
 */
package com.talderex.frodo.subject.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class SubjectInterestHolder {
    @BindView(com.talderex.frodo.subject.R.id.cover)
    ImageView mCover;
    @BindView(com.talderex.frodo.subject.R.id.title)
    TextView mTitle;
    @BindView(com.talderex.frodo.subject.R.id.rating_bar)
    RatingBar mRatingBar;
    @BindView(com.talderex.frodo.subject.R.id.rating_text)
    TextView mRatingText;
    @BindView(com.talderex.frodo.subject.R.id.rating_layout)
    View mRatingLayout;
    @BindView(com.talderex.frodo.subject.R.id.intro)
    TextView mIntro;
    @BindView(com.talderex.frodo.subject.R.id.comment_rating_bar)
    RatingBar mCommentRatingBar;
    @BindView(com.talderex.frodo.subject.R.id.comment_rating_text)
    TextView mCommentRatingText;
    @BindView(com.talderex.frodo.subject.R.id.comment_rating_layout)
    View mCommentRatingLayout;
    @BindView(com.talderex.frodo.subject.R.id.comment_text)
    TextView mCommentText;
    @BindView(com.talderex.frodo.subject.R.id.comment_rating_bar_empty)
    RatingBar mEmptyRatingBar;
    @BindView(com.talderex.frodo.subject.R.id.content_layout)
    LinearLayout mContentLayout;
    @BindView(com.talderex.frodo.subject.R.id.comment_layout)
    View mCommentLayout;
    @BindView(com.talderex.frodo.subject.R.id.useful_icon)
    ImageView usefulIcon;
    @BindView(com.talderex.frodo.subject.R.id.useful_data)
    TextView usefulData;
    @BindView(com.talderex.frodo.subject.R.id.useful_layout)
    LinearLayout usefulLayout;

    @BindView(com.talderex.frodo.subject.R.id.rating_bar_container)
    View ratingBarContainer;

    /**
     * The constructor is package-private, so holders are created only from this package. Binding
     * requires every listed id to be present in the row layout passed in.
     */
    SubjectInterestHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
