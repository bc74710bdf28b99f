/*
 * Draws a fixed-ratio image with a thin light gray outline around it. The outline rectangle is
 * recomputed on every size change; onDraw clips the image to that rectangle and then strokes the
 * border over it.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.Res;

public class FixRatioImageViewWithBorder extends FixedRatioImageView {

    private Paint borderPaint;
    private Rect borderRect;

    public FixRatioImageViewWithBorder(Context context) {
        this(context, null);
    }

    public FixRatioImageViewWithBorder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixRatioImageViewWithBorder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderPaint = new Paint();
        // A stroke width of 0 draws a hairline, one pixel wide whatever the canvas scale.
        borderPaint.setStrokeWidth(0f);
        borderPaint.setColor(Res.getColor(R.color.light_gray));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderRect = new Rect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets the drawing rect by one pixel on each side so the stroke falls inside the view.
        // For example, a 100x50 view gives a rect from 1,1 to 99,49.
        getDrawingRect(borderRect);
        borderRect.inset(1, 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring limits the clip to the image, so the border drawn after restore is
        // not clipped.
        canvas.save();
        canvas.clipRect(borderRect);
        super.onDraw(canvas);
        canvas.restore();
        canvas.drawRect(borderRect, borderPaint);
    }

}
