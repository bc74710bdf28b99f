/*
 * Hosts a seat grid with a horizontal and a vertical ruler view on top of it, and keeps the set of
 * selected seat ids. Scroll and preview events from the grid are passed on to both rulers. Seat
 * clicks become select or unselect calls on the grid, capped at four seats, with optional before
 * and after callbacks. update() re-marks the remembered selections in a new seat map and pushes
 * that map to all three views. clearSelect() resets the selections and then calls update().
 */
package com.talderex.movie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.talderex.movie.R;
import com.talderex.movie.data.Seat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import natalya.log.NLog;

public class SeatLayout extends FrameLayout {

	private final String TAG = SeatLayout.class.getName();

	/**
	 * Given in dp: initView() multiplies it by the screen density once, so 20 becomes 40 px at
	 * density 2.0. The same value pads both rulers and sets the grid's top and left margin.
	 */
	private int mPadding = 20;

	protected Map<String, ArrayList<Seat>> mSeatMap;

	/**
	 * Ids of the seats currently selected. The click handler adds and removes them, update()
	 * checks them against each new map, and getSelectSeat() returns the set itself.
	 */
	private HashSet<String> mSelectSeat;

	private SeatView mSeatView;
	private SeatHorizontalView mHorizontalView;
	private SeatVerticalView mVerticalView;

	private FrameLayout.LayoutParams mSeatViewParam;

	private OnSelectClickListner mOnSelectClickLinstner;

	/**
	 * Mirrors the grid's preview state as reported through syncPreview, starting true like the
	 * views' own flag.
	 */
	public Boolean isPreview = true;

	private OnSyncPreviewListener mSyncPreviewListener;

	/**
	 * If beforeClick returns true, the default handling of that click is skipped, afterClick
	 * included. afterClick runs only after a click on a free or selected seat has been handled.
	 */
	public interface OnSelectClickListner {
		public boolean beforeClick(String rowName, Seat seat);

		public void afterClick(String rowName, Seat seat);
	}

	public interface OnSyncPreviewListener {
		public void syncPreview(Boolean preview);
	}

	public void setOnSelectClickLinstner(OnSelectClickListner listener) {
		mOnSelectClickLinstner = listener;
	}
	
	public void setSyncPreviewListener(OnSyncPreviewListener listener) {
		mSyncPreviewListener = listener;
	}

	public SeatLayout(Context context) {
		super(context);
		this.mSeatViewParam = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		init();
	}

	public SeatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mSeatViewParam = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		init();
	}

	public SeatLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mSeatViewParam = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		init();
	}

	/**
	 * Runs from every constructor after mSeatViewParam exists, because initView() sets margins on
	 * it.
	 */
	public void init() {
		initView();
		initParams();
	}

	private void initView() {

		DisplayMetrics dm = new DisplayMetrics();
		float dpi = getResources().getDisplayMetrics().density;
		mPadding = (int) (mPadding * dpi);
		mSelectSeat = new HashSet<String>();

		mSeatView = new SeatView(getContext());
		mHorizontalView = new SeatHorizontalView(getContext());
		mVerticalView = new SeatVerticalView(getContext());

		FrameLayout.LayoutParams mHorizontalViewParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		FrameLayout.LayoutParams mVerticalViewParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The horizontal ruler is padded left and right and the vertical one top and bottom, so
		// their labels line up with the grid, which sits mPadding in from the top and left.
		mHorizontalView.setmPadding(mPadding);
		mHorizontalView.setPadding(mPadding, 0, mPadding, 0);
		mVerticalView.setmPadding(mPadding);
		mVerticalView.setPadding(0, mPadding, 0, mPadding);

		mSeatView.setmPadding(mPadding);
		mSeatViewParam.setMargins(mPadding, mPadding, 0, 0);

		mSeatView.setWillNotDraw(false);
		mHorizontalView.setWillNotDraw(false);
		mVerticalView.setWillNotDraw(false);

		mSeatViewParam.gravity = Gravity.TOP;

		// The grid is added first, so the rulers are drawn over it.
		this.addView(mSeatView, mSeatViewParam);
		this.addView(mHorizontalView);
		this.addView(mVerticalView);

	}

	private void initParams() {
		// The grid reports its scroll and preview changes here. Each one goes to both rulers so
		// they move with the grid; the vertical ruler uses only the y part.
		mSeatView
				.setmOnRowTouchListener(new SeatView.OnRowTouchListener() {

					@Override
					public void syncPreview(Boolean isPreview) {
						mHorizontalView.onRowTouchListener.syncPreview(isPreview);
						mVerticalView.onRowTouchListener.syncPreview(isPreview);
						SeatLayout.this.isPreview = isPreview;
						if (mSyncPreviewListener != null) {
							mSyncPreviewListener.syncPreview(isPreview);
						}
					}

					@Override
					public void syncScrollTo(int x, int y) {
						mHorizontalView.onRowTouchListener
								.syncScrollTo(x, y);
						mVerticalView.onRowTouchListener.syncScrollTo(x, y);
					}

					@Override
					public void syncScrollBy(int x, int y) {
						mHorizontalView.onRowTouchListener
								.syncScrollBy(x, y);
						mVerticalView.onRowTouchListener.syncScrollBy(x, y);
					}
				});

		mSeatView.setOnSeatClickListener(new SeatView.OnSeatClickListener() {

			@Override
			public void onClick(String rowName, Seat seat) {
				NLog.d(TAG, "Click at " + seat.getSeatId());

				if (mOnSelectClickLinstner != null) {
					if (mOnSelectClickLinstner.beforeClick(rowName, seat)) {
						return;
					}
				}
				// seat types: 0 free, 1 sold, 2 selected
				if (seat.getType() == 1) {
					return;
				} else if (seat.getType() == 0) {
					// At most four seats can be held at once. With four already in the set, a
					// fifth free seat shows a message and returns without calling afterClick.
					if (mSelectSeat.size() >= 4) {
						Toast.makeText(getContext(), R.string.select_seat_error, Toast.LENGTH_SHORT).show();
						return;
					}
					// select() returns the id to record, or null, in which case nothing is added.
					String seatId = mSeatView.select(seat);
					if (seatId != null) {
						mSelectSeat.add(seatId);
					}
				} else if (seat.getType() == 2) {
					String seatId = mSeatView.unselect(seat);
					if (seatId != null) {
						mSelectSeat.remove(seatId);
					}
				}

				if (mOnSelectClickLinstner != null) {
					mOnSelectClickLinstner.afterClick(rowName, seat);
				}
			}
		});

	}

	/**
	 * Before the new map is shown, each remembered id is looked up in its row. A seat that is now
	 * sold leaves the selection; any other seat is marked as selected again, so the selection
	 * survives a refresh.
	 */
	public void update(Map<String, ArrayList<Seat>> seatMap) {

		this.mSeatMap = seatMap;
		Iterator<String> selectIterator = mSelectSeat.iterator();
		while (selectIterator.hasNext()) {
			String selectId = selectIterator.next();
			// The row key is the text before the first colon of the seat id, e.g. "A:5" is looked
			// up in row "A".
			String rowName = selectId.split(":")[0];
			boolean sold = false;
			for (Seat seat : mSeatMap.get(rowName)) {
				if (seat.getSeatId().equalsIgnoreCase(selectId)) {
					if (seat.getType() == 1) {
						sold = true;
					} else {
						seat.setType(2);
					}
				}
			}
			if (sold) {
				// Removing through the iterator avoids changing the set while it is being walked.
				selectIterator.remove();
			}
		}
		mSeatView.setSeats(mSeatMap);
		mHorizontalView.setSeats(mSeatMap);
		mVerticalView.setSeats(mSeatMap);
	}

	/**
	 * Returns the live set, not a copy, so changes made by the caller alter this layout's
	 * selection.
	 */
	public HashSet<String> getSelectSeat() {
		return mSelectSeat;
	}

	public void zoomIn() {
		mSeatView.zoomIn();
	}
	
	public void clearSelect() {
		mSelectSeat.clear();
		// With no map yet, only the id set is emptied and the views are not redrawn.
		if (mSeatMap == null || mSeatMap.isEmpty()) {
			return;
		}
		for (String rowName : mSeatMap.keySet()) {
			for (Seat seat : mSeatMap.get(rowName)) {
				if (seat.getType() == 2) {
					seat.setType(0);
				}
			}
		}
		// With the set now empty, update() re-marks nothing and just pushes the reset map to all
		// three views.
		update(mSeatMap);
	}
}
