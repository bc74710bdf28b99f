/*
 * Wraps an inflated retry row with a label and a progress bar that starts hidden. A click shows
 * the progress bar and calls the optional listener. hide and show collapse and restore the row by
 * setting its layout height, and mVisible records which of the two was applied last.
 */
package com.talderex.movie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talderex.movie.R;

import natalya.log.NLog;

public class RefreshView extends FrameLayout {
	private static final String TAG = RefreshView.class.getName();

	/**
	 * Holds this class's own OnClickListener, which overloads setOnClickListener; passing a
	 * View.OnClickListener instead sets it on the outer frame, not on this row.
	 */
	private OnClickListener mOnClickListener;
	private View mView;
	private ProgressBar mProgressBar;
	private TextView mTextView;
	/**
	 * Starts true, so the first hide call collapses the row and a show call before any hide does
	 * nothing.
	 */
	private boolean mVisible = true;
	private int mOriginHeight;

	public interface OnClickListener {
		public void onClick();
	}

	public RefreshView(Context context) {
		super(context);
		init(context);
	}

	public RefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mView = LayoutInflater.from(context).inflate(R.layout.view_refresh,
				null);
		mProgressBar = (ProgressBar) mView.findViewById(android.R.id.progress);
		mTextView = (TextView) mView.findViewById(android.R.id.title);

		mProgressBar.setVisibility(View.GONE);
		mTextView.setVisibility(View.VISIBLE);

		mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a listener a click shows no progress, so the spinner appears only when
				// someone will handle the retry.
				if (mOnClickListener != null) {
					setProgressBarVisibility(View.VISIBLE);
					mOnClickListener.onClick();
				}
			}
		});
		addView(mView);
	}

	public void setText(String text) {
		mTextView.setText(text);
	}

	public void setText(int res) {
		setText(getContext().getString(res));
	}

	public void setTextVisibility(int visibility) {
		mTextView.setVisibility(visibility);
	}

	public void setProgressBarVisibility(int visibility) {
		mProgressBar.setVisibility(visibility);
	}

	public int getProgressBarVisibility() {
		return mProgressBar.getVisibility();
	}

	public void setOnClickListener(OnClickListener listener) {
		mOnClickListener = listener;
	}

	/**
	 * Hides the spinner and sets the row's height to 0 rather than its visibility, keeping it in
	 * the hierarchy. Repeated calls are ignored while already hidden.
	 */
	public void hide() {
		NLog.d(TAG, "hide()");
		if (isShow()) {
			mProgressBar.setVisibility(View.GONE);
			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) mView
					.getLayoutParams();
			// Saves the height in effect before collapsing.
			mOriginHeight = p.height;
			p.height= 0;
			mView.setLayoutParams(p);
			mVisible = false;
			NLog.d(TAG, "hide over");
		}
	}

	/**
	 * Restores the row only if hide ran last, with new parameters: width MATCH_PARENT and height
	 * WRAP_CONTENT.
	 */
	public void show() {
		if (isHide()) {
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, mOriginHeight);
			p.height= LayoutParams.WRAP_CONTENT;
			mView.setLayoutParams(p);
			mVisible = true;
		}
	}

	public boolean isShow() {
		return mVisible;
	}

	public boolean isHide() {
		return !mVisible;
	}
}
