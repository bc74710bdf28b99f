/*
 * Draws the seat-number ruler for a seat map: a line along the top and the column numbers of the
 * first row in seatMap. Seats are sized to fit the view in preview mode, or at mSeatDimension each
 * otherwise. onLayout records the measured size used for the fit, and onRowTouchListener lets
 * another seat view push preview state and horizontal scrolling into this one.
 */
package com.talderex.movie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.talderex.movie.data.Seat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class SeatHorizontalView extends SeatRootView{
	
	Paint mLinePaint;
	
	public SeatHorizontalView(Context context) {
		super(context);
		init();
	}
	
	public SeatHorizontalView(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	public SeatHorizontalView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	@Override
    public void init() {

		super.init();
		
        this.mLinePaint = new Paint();
        this.mLinePaint.setStyle(Paint.Style.STROKE);
        this.mLinePaint.setStrokeWidth(1);
        this.mLinePaint.setColor(Color.rgb(170,181,195));   
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// An empty grid draws nothing, which also keeps the divisions below from dividing by zero.
		if(width_size == 0 || heigh_size == 0){
			return;
		}
		
		int count_vertical = 0;
		int count_seat = 0;
		// Integer fit per seat: height 200, width 500, padding 20, 10 rows and 30 columns give
		// min(18, 16) = 16.
		int min_d = Math.min((mThisHeight -  mPadding)/heigh_size , (mThisWidth - mPadding) / width_size);
		int d;
		
		if(this.isPreview){
			d = min_d;
		}else{
			d = mSeatDimension;
		}
		int markD = d*5/6;
		Map<String, ArrayList<Seat>> rowMap = seatMap;
		Iterator<String> it = rowMap.keySet().iterator();
		
		canvas.drawLine(mPadding, 2, (isPreview ? mThisWidth : mSeatDimension*width_size+mPadding), 2, mLinePaint);
		mTextPaint.setTextSize((isPreview ? 12 : 16));
		while(it.hasNext()){
			
			String key = it.next();
			
			ArrayList<Seat> seatRowList = rowMap.get(key);
			
			// 列计数
			count_seat = 0;
			for(Seat seat : seatRowList){
				
				Seat s = seat;
				if( s.getSeatId() == null ){
				}
				
				float left = d * count_seat;
				float right = left + d;
				
				if(!this.isPreview){
					// Centers the label on a markD-wide mark within the cell: d 30 and markD 25
					// give 15 - 2 = 13. Preview shifts by d/4 instead.
					left += (((right - left)/2) - (((d - markD )/2)));
				}else{
					left += d/4;
				}
				
				//绘制横轴坐标
				if(count_vertical == 0 && ((count_seat + 1) % 5 == 0 || !this.isPreview)){
					
					   Paint.FontMetrics fm = mTextPaint.getFontMetrics();
					   // The baseline sits one text height plus 2 pixels down, so the digits hang
					   // just below the line drawn at y 2.
					   canvas.drawText(String.valueOf(count_seat+1), mPadding+left,(int) Math.ceil(fm.descent - fm.ascent) + 2,  mTextPaint);
					
				}
				
				count_seat++;
			}
			
			// 行计数  
			count_vertical++;															
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top,int right, int bottom) {

		super.onLayout(changed, left, top, right, bottom);
		
		mThisWidth = this.getMeasuredWidth();
		mThisHeight = this.getMeasuredHeight();
		
	}

	
	
	
	public SeatView.OnRowTouchListener onRowTouchListener = new SeatView.OnRowTouchListener() {
		
		@Override
		public void syncPreview(Boolean isPreview) {
			// Scroll is synced on x only, which keeps the ruler pinned at the top; switching
			// preview on or off returns it to the origin.
			SeatHorizontalView.this.isPreview = isPreview;
			SeatHorizontalView.this.postInvalidate();
			SeatHorizontalView.this.scrollTo(0, 0);
		}

		@Override
		public void syncScrollTo(int scrollx, int scrolly) {
			SeatHorizontalView.this.scrollTo(scrollx, 0);
			SeatHorizontalView.this.postInvalidate();
		}

		@Override
		public void syncScrollBy(int deltax, int deltay) {
			SeatHorizontalView.this.scrollBy(deltax, 0);
			SeatHorizontalView.this.postInvalidate();
		}
	}; 

}
