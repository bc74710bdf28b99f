/*
 * Draws row numbers in a column beside the seat grid. SeatLayout drives it through
 * onRowTouchListener: scrolls keep only their y part, and a preview change resets the scroll to
 * the top. Numbers are drawn only outside preview mode, one per row in map iteration order,
 * counting from 1 rather than using the row key.
 */
package com.talderex.movie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.talderex.movie.data.Seat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SeatVerticalView extends SeatRootView {

	/**
	 * x is ignored in both scroll calls, so the column moves only vertically.
	 */
	public SeatView.OnRowTouchListener onRowTouchListener = new SeatView.OnRowTouchListener() {

		@Override
		public void syncScrollBy(int x, int y) {
			scrollBy(0, y);
			postInvalidate();
		}

		@Override
		public void syncScrollTo(int x, int y) {
			scrollTo(0, y);
			postInvalidate();
		}

		@Override
		public void syncPreview(Boolean isPreview) {
			SeatVerticalView.this.isPreview = isPreview;
			postInvalidate();
			scrollTo(0, 0);
		}
	};

	public SeatVerticalView(Context context) {
		super(context);
		init();
	}

	public SeatVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SeatVerticalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn until setSeats() has given non-zero counts, which also keeps the
		// divisions below from dividing by zero.
		if (width_size == 0 || heigh_size == 0) {
			return;
		}

		// Fits a cell to the measured view. For example, height 500 with padding 40 and 10 rows
		// gives 46, and width 300 with 20 columns gives 13, so 13 is used.
		int mRectSize = Math.min((mThisHeight - mPadding) / heigh_size,
				(mThisWidth - mPadding) / width_size);

		// Preview uses the fitted cell; full view uses the screen-based seat size set in init().
		int size;
		if (isPreview) {
			size = mRectSize;
		} else {
			size = mSeatDimension;
		}
		int right = size * 5 / 6;

		mTextPaint.setTextSize(isPreview ? 12.0f : 16.0f);
		/*
		 * 遍历绘制行号
		 */
		Map<String, ? extends ArrayList<Seat>> rowMap = seatMap;
		Set<String> keySet = rowMap.keySet();
		Iterator<String> iterator = keySet.iterator();
		int index = 0;
		while (iterator.hasNext()) {
			String id = iterator.next();
			ArrayList<Seat> s = rowMap.get(id);
			int seatIndex = 0;
			for (Seat seat : s) {
				if (seat.getSeatId() == null) {
				}
				// Only the first seat of a row draws, so each non-empty row gets one number. An
				// empty row draws nothing but still advances index. With size 135 and padding 40,
				// the third row (index 2) is centred at y 270 + 40 + 67 = 377.
				if (seatIndex == 0 && !isPreview) {

					/*
					 * 绘制序号
					 */
					canvas.drawText(String.valueOf(index + 1), mRectSize / 2, size
							* index + mPadding + size / 2, mTextPaint);
				}
				seatIndex++;
			}
			index++;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Stores the measured size for the cell fit in onDraw.
		mThisWidth = this.getMeasuredWidth();
		mThisHeight = this.getMeasuredHeight();
	}

}
