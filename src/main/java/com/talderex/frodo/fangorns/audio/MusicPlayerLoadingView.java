/*
 * Draws a spinner: a stroked 270-degree arc whose start angle turns one full circle every 1500 ms,
 * redrawn on every frame. Size, stroke width and color come from styled attributes, and the square
 * that bounds the arc is recomputed on each size change.
 */
package com.talderex.frodo.fangorns.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class MusicPlayerLoadingView extends View {
    private final RectF arcBounds;
    private long startTime;
    private int thickness;
    private int radius;
    private int color;
    private Paint paint;

    public MusicPlayerLoadingView(Context context) {
        this(context, null, 0);
    }

    public MusicPlayerLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicPlayerLoadingView(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
        arcBounds = new RectF();

        // Each attribute falls back to the field's current value, which is still 0 here, so an
        // unset color is transparent and an unset radius or thickness is 0.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.PlayerLoadingView, styleAttr, styleAttr);
        try {
            thickness = a.getDimensionPixelSize(R.styleable.PlayerLoadingView_loadingThickNess,
                    thickness);
            radius = a.getDimensionPixelSize(R.styleable.PlayerLoadingView_loadingRadius,
                    radius);
            color = a.getColor(R.styleable.PlayerLoadingView_loadingColor, color);
        } finally {
            a.recycle();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(thickness);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);

        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A stroke is centered on its path, so the diameter plus one full thickness leaves room
        // for the outer half on both sides; radius 20 and thickness 4 need 44 pixels plus padding.
        int needSize = radius * 2 + thickness;
        int w = resolveSize(needSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(needSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), w),
                Math.max(getSuggestedMinimumHeight(), h));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight() - getPaddingBottom() - getPaddingTop();
        // This is the largest centered square in the padded area, shrunk by the thickness so the
        // stroke stays inside, then made even. Width 50, height 45 and thickness 4 give 41, then
        // 40, with a left offset of 5 and a top offset of 2.
        int sizeToUse = Math.min(width, height) - thickness;
        sizeToUse -= sizeToUse % 2;

        int left = getPaddingLeft() + (width - sizeToUse) / 2;
        int top = getPaddingTop() + (height - sizeToUse) /2;
        int right = left + sizeToUse;
        int bottom = top + sizeToUse;
        arcBounds.left = left;
        arcBounds.top = top;
        arcBounds.right = right;
        arcBounds.bottom = bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The value is passed as the start angle, so the arc rotates while its length stays at 270
        // degrees.
        float sweepAngle = getSweepAngel();
        paint.setColor(color);
        paint.setStrokeWidth(thickness);
        canvas.drawArc(arcBounds, sweepAngle, 3 * 90f, false, paint);
        // Requests the next frame at once, so the view keeps animating for as long as it is drawn.
        invalidate();
    }

    private float getSweepAngel() {
        long delta = SystemClock.elapsedRealtime() - startTime;
        long duration = 1500;
        // This is the fraction of the current 1500 ms cycle times 360; for example, 750 ms after
        // startTime gives 180 degrees.
        return (360 * ((delta % duration) / (float) (duration)));
    }
}
