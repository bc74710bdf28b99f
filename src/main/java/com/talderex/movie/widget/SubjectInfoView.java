/*
 * Shows one subject as a tappable card with its poster, title, original title and rating. init
 * inflates the item layout directly into this frame and looks up the child views. setSubject fills
 * them, handing the poster to the shared image loader, which loads it into the ImageView.
 */
package com.talderex.movie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talderex.model.movie.Subject;
import com.talderex.movie.R;
import com.talderex.movie.util.BaseBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class SubjectInfoView extends FrameLayout {
	/**
	 * Shared by every instance. It caches in memory and on disk, shows the default drawable for an
	 * empty URI, on failure and while loading, and downsamples by powers of two.
	 */
	private static DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.showImageForEmptyUri(R.drawable.ic_default_user_large)
			.showImageOnFail(R.drawable.ic_default_user_large)
			.showStubImage(R.drawable.ic_default_user_large)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.displayer(new BaseBitmapDisplayer()).build();
	private ImageView mIvAverage;
	private TextView mTvTitle;
	private TextView mTvTitleEn;
	private RatingBar mRating;
	private TextView mTvRating;

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_item_subject, this,
				true);
		mIvAverage = (ImageView) findViewById(R.id.iv_subject_item_average);
		mTvTitle = (TextView) findViewById(R.id.tv_subject_item_title);
		mTvTitleEn = (TextView) findViewById(R.id.tv_subject_item_title_en);
		mRating = (RatingBar) findViewById(R.id.rb_subject_item_rating);
		mTvRating = (TextView) findViewById(R.id.tv_subject_item_rating);
		
		// A selector drawn over the content gives press feedback across the whole card.
		setForeground(getResources().getDrawable(R.drawable.list_selector_holo_light));
	}

	public SubjectInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SubjectInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SubjectInfoView(Context context) {
		super(context);
		init(context);
	}

	public void setSubject(Subject subject) {
		mTvTitle.setText(subject.title);
		mTvTitleEn.setText(subject.originalTitle);
		// The number is shown only for a present, non-zero average. Otherwise the not-found text
		// is used.
		if (subject.rating != null && subject.rating.average != 0)
			mTvRating.setText(Float.toString(subject.rating.average));
		else
			mTvRating.setText(R.string.not_found_rating);

		// With a null rating the bar is left at whatever value it already had.
		if (subject.rating != null)
			mRating.setRating(subject.rating.average);

		// Uses the large image URL, and the loader fills mIvAverage when it can.
		ImageLoader.getInstance().displayImage(subject.images.large,
				mIvAverage, OPTIONS);
	}
}
