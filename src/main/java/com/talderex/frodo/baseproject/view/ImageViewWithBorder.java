/*
 * Image view that clips its image to a rectangle 1 pixel inside its visible bounds and strokes a
 * thin border along that rectangle. onSizeChanged recomputes the rectangle, and onDraw uses it for
 * both the clip and the border.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.Res;

public class ImageViewWithBorder extends AppCompatImageView {

    private Paint borderPaint;
    private Rect drawingRect;

    public ImageViewWithBorder(Context context) {
        this(context, null);
    }

    public ImageViewWithBorder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewWithBorder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint = new Paint();
        // A stroke width of 0 draws a hairline one pixel wide, whatever the canvas scale.
        borderPaint.setStrokeWidth(0);
        borderPaint.setColor(Res.getColor(R.color.circle_avatar_stroke_color));
        borderPaint.setStyle(Paint.Style.STROKE);

        drawingRect = new Rect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getDrawingRect(drawingRect);
        // A 100x100 view at scroll 0 gives left 1, top 1, right 99, bottom 99.
        drawingRect.inset(1, 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Save and restore keep this clip from applying to the border drawn afterwards.
        canvas.clipRect(drawingRect);
        super.onDraw(canvas);
        canvas.restore();
        canvas.drawRect(drawingRect, borderPaint);
    }
}
