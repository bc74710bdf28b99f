/*
 * A ListView that also measures, places and draws a separate header view at its top-left corner,
 * over the rows. The header is not added as a child: onMeasure measures it, onLayout places it at
 * 0,0 with its measured size, and dispatchDraw draws it after the rows so it sits on top. Callers
 * set it with setPinnedHeaderView and show or hide it through its visibility.
 */
package com.talderex.movie.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView with a header view pinned over its top edge (the section header of the list).
 */
public class AmazingListView extends ListView {

    private View mHeaderView;

    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            // The fading edge is turned off once a header is set, and it is not restored when the
            // header is cleared with null.
            setFadingEdgeLength(0);
        }
        // Asks for a new pass so the new header is measured and laid out before it is drawn.
        requestLayout();
    }

    public View getPinnedHeaderView() {
        return mHeaderView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // Measured with the list's own specs, so the header's width follows the list's.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn only while the list has rows and the header is VISIBLE; drawing after super places
        // it over the rows.
        if (mHeaderView != null && getChildCount() > 0 && mHeaderView.getVisibility() == VISIBLE) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
