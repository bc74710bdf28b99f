/*
 * An image view that makes itself square from its width when the width is exact and the height is
 * not fixed; in every other case it uses the normal image view measurement.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Example: width EXACTLY 300 with height AT_MOST 250 gives 300x250, and with height
        // UNSPECIFIED it gives 300x300.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            int height;
            if (heightMode == MeasureSpec.AT_MOST) {
                // From here heightMode holds the height limit, not a mode.
                heightMode = MeasureSpec.getSize(heightMeasureSpec);
                height = Math.min(widthSize, heightMode);
            } else {
                height = widthSize;
            }

            setMeasuredDimension(widthSize, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
