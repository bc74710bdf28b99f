/*
 * Clips an image view's drawing to a rectangle with chosen rounded corners. A radius and a bit
 * mask of corners come from styled attributes or the setters. updateClipPath rebuilds clipPath
 * when either value changes or the size changes, and onDraw clips the canvas to that path before
 * the image draws. An empty path means no clipping.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.talderex.frodo.baseproject.R;
import com.tencent.bugly.crashreport.CrashReport;

public class RoundishImageView extends AppCompatImageView {
    // corner bits in the order of the radii array: top-left, top-right, bottom-right, bottom-left
    private static final int[] CORNER_FLAGS = {1, 2, 4, 8};
    private final Path clipPath = new Path();
    private int cornerRadius;
    /**
     * Bit mask built from CORNER_FLAGS; for example 5 rounds top-left and bottom-right only, and 0
     * rounds none.
     */
    private int roundedCorners;

    public RoundishImageView(Context context) {
        this(context, null);
    }

    public RoundishImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundishImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundishImageView);

        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.RoundishImageView_cornerRadius, 0);
        roundedCorners = typedArray.getInt(R.styleable.RoundishImageView_roundedCorners, 0);

        typedArray.recycle();
    }

    public void setCornerRadius(int cornerRadius) {
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            updateClipPath();
            invalidate();
        }
    }

    public int getCornerRadius() {
        return cornerRadius;
    }


    public void setRoundedCorners(int roundedCorners) {
        if (this.roundedCorners != roundedCorners) {
            this.roundedCorners = roundedCorners;
            updateClipPath();
            invalidate();
        }
    }

    private boolean hasCorner(int corner) {
        return (roundedCorners & corner) == corner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!clipPath.isEmpty()) {
            try {
                // A failure of this kind is passed to the crash reporting library, and the image
                // is then drawn unclipped.
                canvas.clipPath(clipPath);
            } catch (UnsupportedOperationException exception) {
                CrashReport.postCatchedException(exception);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is built from the current width and height, so it is rebuilt on every size
        // change.
        updateClipPath();
    }

    private void updateClipPath() {
        // rewind empties the path but keeps its internal storage for reuse.
        clipPath.rewind();

        if (cornerRadius < 1 || roundedCorners == 0) {
            return;
        }

        float[] radii = new float[8];
        // Path.addRoundRect reads radii as x,y pairs per corner in the same clockwise order as
        // CORNER_FLAGS, so corner i fills slots 2i and 2i+1; unset corners stay 0 and remain
        // square.
        for (int i = 0; i < 4; i++) {
            if (hasCorner(CORNER_FLAGS[i])) {
                radii[2 * i] = radii[2 * i + 1] = cornerRadius;
            }
        }

        RectF r = new RectF(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(r, radii, Path.Direction.CW);
    }
}
