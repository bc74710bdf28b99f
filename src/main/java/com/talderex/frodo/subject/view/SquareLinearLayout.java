/*
 * Measures children as a normal LinearLayout, then forces a square whose side is the largest of
 * the measured width, the measured height and the suggested minimums.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout {

    public SquareLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();

        int size = Math.max(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        // Example: measured 300 x 120 with zero minimums gives a side of 300, so the view becomes
        // 300 x 300.
        size = Math.max(Math.max(width, size), Math.max(height, size));
        setMeasuredDimension(size, size);
    }
}
