/*
 * Shared base for the seat views. It holds the seat map, the row and column counts taken from it,
 * a text paint, the sizes and the preview flag that subclasses use in onDraw. init() must run
 * before any drawing, because it creates the paint and sets the seat size; subclass constructors
 * call it.
 */
package com.talderex.movie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.talderex.movie.data.Seat;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class SeatRootView extends View {

	/**
	 * Column count, taken from the first row only, and row count; setSeats() sets both.
	 */
	protected int width_size = 0;
	protected int heigh_size = 0;

	protected Paint mTextPaint;

	protected Map<String, ArrayList<Seat>> seatMap;

	/**
	 * Measured size of the view, filled in by subclasses in onLayout.
	 */
	protected int mThisWidth = 0;
	protected int mThisHeight = 0;

	protected Boolean isPreview = true;
	protected int mSeatDimension = 40;
	protected int mPadding = 20;
	protected float dpi = 0.0f;
	protected final float RX = 2.0f;
	protected final float RY = 2.0f;
	protected final float STROKEWIDHT = 2.0f;
	protected Boolean isPad = false;

	public SeatRootView(Context context) {
		super(context);
	}

	public SeatRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeatRootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init() {

		/*
		 * 获取屏幕宽度
		 */
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();

		dpi = dm.density;
		// One seat is an eighth of the screen width, e.g. 135 px on a 1080 px wide screen.
		mSeatDimension = dm.widthPixels / 8;
		mTextPaint = new Paint();
		mTextPaint.setColor(0xFF000000);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStyle(Paint.Style.FILL);

	}

	public void setSeats(Map<String, ArrayList<Seat>> seats) {

		this.seatMap = seats;

		// The map must hold at least one row, since the first key is read without a check. Every
		// row is counted as being as long as the first.
		Set<String> keySet = seats.keySet();
		String firstLineKey = keySet.iterator().next();
		heigh_size = keySet.size();
		width_size = seats.get(firstLineKey).size();
		// postInvalidate lets this method be called off the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	public int getmPadding() {
		return mPadding;
	}

	public void setmPadding(int mPadding) {
		this.mPadding = mPadding;
	}
	
	public int getmSeatDimension() {
		return mSeatDimension;
	}

	public void setmSeatDimension(int mSeatDimension) {
		this.mSeatDimension = mSeatDimension;
	}

	public Boolean getPreview() {
		return isPreview;
	}

	public void setPreview(Boolean isPreview) {
		this.isPreview = isPreview;
		postInvalidate();
	}
}
