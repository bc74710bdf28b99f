/*
 * Relative layout that, after normal measurement, replaces its height with its width times ratio
 * whenever ratio is non-zero.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class FixedRatioRelativeLayout extends RelativeLayout {

    private float ratio;

    public FixedRatioRelativeLayout(Context context) {
        super(context);
        ratio = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a width of 400 at ratio 0.5 gives a height of 200. While ratio is 0, the
        // parent's measurement is kept.
        if (ratio != 0) {
            int width = getMeasuredWidth();
            int height = (int) (width * ratio);
            setMeasuredDimension(width, height);
        }
    }

}
