/*
 * Image view that sets one of its sides from the other by a stored ratio of height over width. The
 * ratio comes from the ratio attribute or, when that is zero, from initRatioHeight over
 * initRatioWidth. When adjust-view-bounds is on, the min and max ratios clamp the result instead.
 * onMeasure lets the parent class measure first and then overrides one side, chosen by the
 * inherited fixedDirection: 1 keeps the width, 2 keeps the height.
 */
package com.talderex.frodo.baseproject.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;

public class FixedRatioImageView extends ScaleImageView {

    /**
     * Height divided by width; 0 means no fixed ratio.
     */
    private float ratio;
    private float minRatio;
    private float maxRatio;

    public FixedRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ratio = 0;
        minRatio = 0;
        maxRatio = 0;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FixedRatio);
        // This local shadows the field. Only a positive value is copied to the field, and any
        // non-zero value returns early, so a negative attribute leaves ratio at 0 and also skips
        // the initRatio pair.
        float ratio = array.getFloat(R.styleable.FixedRatio_ratio, 0);
        minRatio = array.getFloat(R.styleable.FixedRatio_min_ratio, 0);
        maxRatio = array.getFloat(R.styleable.FixedRatio_max_ratio, 0);
        int ratioWidth = array.getDimensionPixelOffset(R.styleable.FixedRatio_initRatioWidth, 0);
        int ratioHeight = array.getDimensionPixelOffset(R.styleable.FixedRatio_initRatioHeight, 0);
        //ratio和initRatio设置了一个即可
        if (ratio != 0) {
            if (ratio > 0) {
                this.ratio = ratio;
            }
            array.recycle();
            return;
        }
        // Example: initRatioHeight 90 and initRatioWidth 160 give a ratio of 0.5625. Dimensions
        // that are zero or negative leave the ratio at 0.
        setRatio(ratioHeight, ratioWidth);
        array.recycle();
    }

    public FixedRatioImageView(Context context) {
        super(context);
        ratio = 0;
        minRatio = 0;
        maxRatio = 0;
    }

    public FixedRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With adjust-view-bounds on, the parent's measurement stands unless it falls outside the
        // min and max ratios. The fixed ratio is not used in this branch, and both bounds must be
        // non-zero.
        if (getAdjustViewBoundsCompat()) {
            if (fixedDirection == 1) {
                if (minRatio != 0 && maxRatio != 0) {
                    int width = getMeasuredWidth();
                    int minHeight = (int) (width * minRatio);
                    int maxHeight = (int) (width * maxRatio);
                    int measuredHeight = getMeasuredHeight();
                    if (measuredHeight > maxHeight || measuredHeight < minHeight) {
                        // Example with fixedDirection 1: width 200, minRatio 0.5 and maxRatio 1.5
                        // allow heights from 100 to 300, so a measured 400 becomes 300.
                        measuredHeight = Math.max(Math.min(measuredHeight, maxHeight), minHeight);
                    }
                    setMeasuredDimension(width, measuredHeight);
                }
            } else if (fixedDirection == 2) {
                if (minRatio != 0 && maxRatio != 0) {
                    int height = getMeasuredHeight();
                    int minWidth = (int) (height * minRatio);
                    int maxWidth = (int) (height * maxRatio);
                    int measuredWidth = getMeasuredWidth();
                    if (measuredWidth > maxWidth || measuredWidth < minWidth) {
                        measuredWidth = Math.max(Math.min(measuredWidth, maxWidth), minWidth);
                    }
                    setMeasuredDimension(measuredWidth, height);
                }
            }
        } else if (ratio != 0) {
            if (fixedDirection == 1) {
                int width = getMeasuredWidth();
                // From Jelly Bean on, the computed height is raised to the minimum height and
                // capped at the max height; getMaxHeight exists only from that level, hence the
                // check. Example: width 300 at ratio 0.75 gives 225.
                int height = Utils.isJellyBeanOrLater()
                        ? Math.min(getMaxHeight(), Math.max(getMinimumHeight(), (int) (width * ratio)))
                        : (int) (width * ratio);
                setMeasuredDimension(width, height);
            } else if (fixedDirection == 2){
                int height = getMeasuredHeight();
                int width = Utils.isJellyBeanOrLater()
                        ? Math.min(getMaxWidth(), Math.max(getMinimumWidth(), (int) (height * ratio)))
                        : (int) (height * ratio);
                setMeasuredDimension(width, height);
            }
        }
    }

    /**
     * Takes height first, then width. If either is zero or negative the ratio is left unchanged,
     * which also avoids dividing by zero.
     */
    public final void setRatio(int height, int width) {
        if (height > 0 && width > 0) {
            ratio = ((float) height) / width;
        }
    }
}
