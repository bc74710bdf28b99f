/*
 * Shows the user's record for one subject as a card with a details area above a footer of two
 * buttons. setCollection picks one of four looks from the record: none, "wish", "watching", or any
 * other status, which is shown as watched. It switches view visibility and rebuilds the button and
 * footer layout params each time. Taps on the two buttons and the details area, and long taps on
 * the details area, go through one optional OnClickCallback. show reveals the card, optionally
 * fading it in.
 */
package com.talderex.movie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talderex.model.movie.Collection;
import com.talderex.movie.R;
import com.talderex.movie.util.Utils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

import natalya.log.NLog;

public class SubjectCollectionView extends FrameLayout implements
		View.OnClickListener, View.OnLongClickListener {
	/**
	 * Receives the card's actions. The result of onInfoLongClick becomes the long-click result.
	 */
	public interface OnClickCallback {
		void onInfoClick(View v);

		boolean onInfoLongClick(View v);

		void onWishClick(View v);

		void onWatchedClick(View v);
	}

    private static final String TAG = SubjectCollectionView.class.getName();
	private TextView mInfoView;
	private TextView mTagView;
	private TextView mCommentView;
	private TextView mPlaceView;
	private RatingBar mRatingBar;
	private LinearLayout mButtonView;
	private Button mBtnWish;
	private Button mBtnWatched;
	private OnClickCallback mOnClickCallback;
	/**
	 * Details area holding info, place, rating, tags and comment. It is hidden when there is no
	 * record.
	 */
	private FrameLayout mContentView;

	public SubjectCollectionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Inflated without a parent, so the layout's root layout_ attributes are not applied. addView
	 * then attaches it with this frame's default params.
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.view_subject_collection, null);
		mContentView = (FrameLayout) view.findViewById(R.id.v_content);
		mButtonView = (LinearLayout) view.findViewById(R.id.v_footer);
		mInfoView = (TextView) view.findViewById(R.id.tv_usage_info);
		mTagView = (TextView) view.findViewById(R.id.tv_tag_name);
		mPlaceView = (TextView) view.findViewById(R.id.tv_place);
		mCommentView = (TextView) view.findViewById(R.id.tv_comment);
		mRatingBar = (RatingBar) view.findViewById(R.id.rb_movieRating);
		mBtnWish = (Button) view.findViewById(R.id.btn_wish);
		mBtnWatched = (Button) view.findViewById(R.id.btn_watched);

		// This view is the listener for all three targets, and onClick and onLongClick dispatch by
		// comparing the view identity.
		mBtnWish.setOnClickListener(this);
		mBtnWatched.setOnClickListener(this);
		mContentView.setOnClickListener(this);
		mContentView.setOnLongClickListener(this);
		addView(view);
	}

	public SubjectCollectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SubjectCollectionView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Each branch sets the visibility of the views it relies on, so the card can be reused for a
	 * different record. A null record shows only the buttons, while a status other than "wish" or
	 * "watching" hides the footer.
	 */
	public void setCollection(Collection collection) {
		NLog.d(TAG, "collection:" + (collection == null ? "null" : collection.toString()));
		
		if (collection == null) {// 未想看也没有看
			mContentView.setVisibility(View.GONE);
			mButtonView.setVisibility(View.VISIBLE); // 按钮区域可见性
			mBtnWish.setVisibility(View.VISIBLE);
			mBtnWatched.setVisibility(View.VISIBLE);

			// 调整按钮区域的边距
			LinearLayout.LayoutParams buttonViewLayoutParams = (LinearLayout.LayoutParams) mButtonView.getLayoutParams();
			// A footer without params gets fresh ones with zero margins and horizontal
			// orientation. These are applied only at the end of this branch.
			if (buttonViewLayoutParams == null) {
				buttonViewLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				mButtonView.setOrientation(LinearLayout.HORIZONTAL);
			}

			// 调整按钮的边距
			LinearLayout.LayoutParams btnWishLayoutParams = (LinearLayout.LayoutParams) mBtnWish.getLayoutParams();
			// Both buttons get MATCH_PARENT width and weight 1, so they split the footer equally.
			// The wish button has 5dp on its right and the watched button 5dp on its left, a 10dp
			// gap. Each copies the footer's top and bottom margins.
			LinearLayout.LayoutParams btnWishParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			btnWishParams.setMargins(0, buttonViewLayoutParams.topMargin,
					Utils.dip2px(getContext(), 5), buttonViewLayoutParams.bottomMargin);
			btnWishParams.weight = 1;
			mBtnWish.setLayoutParams(btnWishParams);

			// 调整按钮的边距
			LinearLayout.LayoutParams btnWatchedParams = (LinearLayout.LayoutParams) mBtnWatched.getLayoutParams();
			btnWatchedParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			btnWatchedParams.setMargins(Utils.dip2px(getContext(), 5),
					buttonViewLayoutParams.topMargin, 0,
					buttonViewLayoutParams.bottomMargin);
			btnWatchedParams.weight = 1;
			mBtnWatched.setLayoutParams(btnWatchedParams);

			// This must run after the button params are built, because they read the footer's old
			// top margin first. For example, after a "wish" state the footer has a 7dp top margin,
			// so each button gets 7dp on top and the footer then gets 0.
			buttonViewLayoutParams.setMargins(buttonViewLayoutParams.leftMargin, 0, // 当隐藏上部的时候，将该值变为0
					buttonViewLayoutParams.rightMargin, buttonViewLayoutParams.bottomMargin); // 调整按钮区域的边距
			mButtonView.setLayoutParams(buttonViewLayoutParams);
			this.invalidate();
			
		} else if (collection.status.equals("wish")) { // 只是想看

			mContentView.setVisibility(View.VISIBLE);
			mButtonView.setVisibility(View.VISIBLE); // 按钮区域可见性
			mBtnWish.setVisibility(View.GONE);
			mBtnWatched.setVisibility(View.VISIBLE);

			mRatingBar.setVisibility(View.GONE);
			mInfoView.setText(getInfoString(collection));
			mPlaceView.setVisibility(View.GONE);
			// The tag line is shown only for a non-empty tag list.
			if (collection.tags.size() > 0) {
				mTagView.setText(getTagString(collection.tags));
				mTagView.setVisibility(View.VISIBLE);
			} else {
				mTagView.setVisibility(View.GONE);
			}

			// A comment counts only if it is non-null and not blank after trimming, so "   " hides
			// the line.
			if (collection.comment != null && !collection.comment.trim().equals("")) {
				mCommentView.setText(getCommentString(collection));
				mCommentView.setVisibility(View.VISIBLE);
			} else {
				mCommentView.setVisibility(View.GONE);
			}

			// 调整按钮的边距
			LinearLayout.LayoutParams btnWatchedLayoutParams = (LinearLayout.LayoutParams) mBtnWatched.getLayoutParams();
			// The fresh params have zero margins and no weight, so the watched button fills the
			// footer alone. This drops the side margins and weights set by the null branch.
			LinearLayout.LayoutParams btnWatchedParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			btnWatchedParams.setMargins(0, btnWatchedParams.topMargin, 0,
					btnWatchedParams.bottomMargin);
			mBtnWatched.setLayoutParams(btnWatchedParams);

			// 调整按钮区域的边距
			LinearLayout.LayoutParams buttonViewLayoutParams = (LinearLayout.LayoutParams) mButtonView.getLayoutParams();
			// Left, right and bottom are copied from the zero-margin button params. Only the 7dp
			// top margin separates the footer from the details.
			LinearLayout.LayoutParams buttonViewParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			buttonViewParams.setMargins(btnWatchedParams.leftMargin, Utils
					.dip2px(getContext(), 7), btnWatchedParams.rightMargin,
					btnWatchedParams.bottomMargin);
			mButtonView.setLayoutParams(buttonViewParams);
			
		} else if (collection.status.equals("watching")) { // 正在看
			
			mContentView.setVisibility(View.VISIBLE);
			mButtonView.setVisibility(View.VISIBLE); // 按钮区域可见性
			mBtnWish.setVisibility(View.GONE);
			mBtnWatched.setVisibility(View.VISIBLE);

			mRatingBar.setVisibility(View.GONE);
			mPlaceView.setVisibility(View.GONE);
			mInfoView.setText(getInfoString(collection));
			if (collection.tags.size() > 0) {
				mTagView.setText(getTagString(collection.tags));
				mTagView.setVisibility(View.VISIBLE);
			} else {
				mTagView.setVisibility(View.GONE);
			}

			if (collection.comment != null && !collection.comment.trim().equals("")) {
				mCommentView.setText(getCommentString(collection));
				mCommentView.setVisibility(View.VISIBLE);
			} else {
				mCommentView.setVisibility(View.GONE);
			}

			// 调整按钮的边距
			LinearLayout.LayoutParams btnWatchedLayoutParams = (LinearLayout.LayoutParams) mBtnWatched.getLayoutParams();
			LinearLayout.LayoutParams btnWatchedParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			btnWatchedParams.setMargins(0, btnWatchedParams.topMargin, 0,
					btnWatchedParams.bottomMargin);
			mBtnWatched.setLayoutParams(btnWatchedParams);

			// 调整按钮区域的边距
			LinearLayout.LayoutParams buttonViewLayoutParams = (LinearLayout.LayoutParams) mButtonView.getLayoutParams();
			LinearLayout.LayoutParams buttonViewParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			buttonViewParams.setMargins(btnWatchedParams.leftMargin, Utils
					.dip2px(getContext(), 7), btnWatchedParams.rightMargin,
					btnWatchedParams.bottomMargin);
			mButtonView.setLayoutParams(buttonViewParams);
		} else {
			// Every other status lands here, is shown as watched, and has no buttons.
			mContentView.setVisibility(View.VISIBLE);
			mButtonView.setVisibility(View.GONE);

			// The place line needs atType equal to 1 and a site to name.
			if (collection.atType == 1 && collection.atSite != null) {
				mPlaceView.setText(getContext().getString(R.string.at_place, collection.atSite.title));
				mPlaceView.setVisibility(View.VISIBLE);
			} else {
				mPlaceView.setVisibility(View.GONE);
			}
			
			mInfoView.setText(getInfoString(collection));
			// A rating of 0 or less hides the bar instead of showing empty stars.
			if (collection.rating.value > 0) {
				mRatingBar.setVisibility(View.VISIBLE);
				mRatingBar.setRating(collection.rating.value);
			} else
				mRatingBar.setVisibility(View.GONE);
			if (collection.tags.size() > 0) {
				mTagView.setText(getTagString(collection.tags));
				mTagView.setVisibility(View.VISIBLE);
			} else {
				mTagView.setVisibility(View.GONE);
			}
			
			if (collection.comment != null && !collection.comment.trim().equals("")) {
				mCommentView.setText(getCommentString(collection));
				mCommentView.setVisibility(View.VISIBLE);
			} else {
				mCommentView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * The label is the note string for "wish" and "watching" and the comment string otherwise. It
	 * is followed by ": " and the raw comment. For example, a watched record with comment "good"
	 * gives "<comment label>: good".
	 */
	private String getCommentString(Collection collection) {
		StringBuilder c = new StringBuilder();
		if (collection.status.equals("wish")) {
			c.append(getContext().getString(R.string.info_note));
		} else if (collection.status.equals("watching")) {
			c.append(getContext().getString(R.string.info_note));
		} else {
			c.append(getContext().getString(R.string.comment));
		}
		c.append(": ");
		c.append(collection.comment);
		return c.toString();
	}

	/**
	 * The phrase depends on the status and on whether the subtype is "tv". "watching" always uses
	 * the TV phrase, whatever the subtype. A space and the date part of createdAt are appended.
	 */
	private String getInfoString(Collection collection) {
		StringBuilder info = new StringBuilder();

		if (collection.status.equals("wish")) {
			if (collection.subject.subtype.equals("tv")) {
				info.append(getContext().getString(R.string.i_wish_tv));
			} else {
				info.append(getContext().getString(R.string.i_wish_movie));
			}
		} else if (collection.status.equals("watching")) {
			info.append(getContext().getString(R.string.i_watching_tv));
		} else {
			if (collection.subject.subtype.equals("tv"))
				info.append(getContext().getString(R.string.i_watched_tv));
			else
				info.append(getContext().getString(R.string.i_watched_movie));
		}
		info.append(" ");
		info.append(getCreateDate(collection.createdAt));

		return info.toString();
	}

	/**
	 * Every tag is followed by a space, so the result ends with one. For example, ["a", "b"] gives
	 * "<tag label>: a b ".
	 */
	private String getTagString(List<String> tags) {
		StringBuilder tag = new StringBuilder();
		tag.append(getContext().getString(R.string.info_tag));
		tag.append(": ");
		for (String s : tags) {
			tag.append(s);
			tag.append(" ");
		}

		return tag.toString();
	}

	// Keeps only the part before the first space, i.e. the date of a date-time string
	private String getCreateDate(String createAt) {
		// For "A B C" this returns "A". A string with no space comes back unchanged.
		String[] cString = createAt.split(" ");
		return (cString.length > 1 ? cString[0] : createAt);
	}

	/**
	 * A click does nothing when no callback is set.
	 */
	@Override
	public void onClick(View v) {
		if (v == mBtnWish) {
			if (mOnClickCallback != null)
				mOnClickCallback.onWishClick(v);
		} else if (v == mBtnWatched) {
			if (mOnClickCallback != null)
				mOnClickCallback.onWatchedClick(v);
		} else if (v == mContentView) {
			if (mOnClickCallback != null)
				mOnClickCallback.onInfoClick(v);
		}

	}

	public void setOnClickCallback(OnClickCallback onClickCallback) {
		this.mOnClickCallback = onClickCallback;
	}

	/**
	 * Returning false reports the long click as not consumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (v == mContentView) {
			if (mOnClickCallback != null)
				return mOnClickCallback.onInfoLongClick(v);
			else
				return false;
		}

		return false;
	}

	/**
	 * Visibility is set first so the fade can be seen. The 200ms alpha animation runs from 0 to 1
	 * on this view.
	 */
	public void show(boolean withAnimate) {
		setVisibility(View.VISIBLE);
		
		if (withAnimate) {
			ObjectAnimator collectionAnimator = ObjectAnimator.ofFloat(this,
					"alpha", 0f, 1f);
			collectionAnimator.setDuration(200);
			collectionAnimator.start();
		}
	}
}
