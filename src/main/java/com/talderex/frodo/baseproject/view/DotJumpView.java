/*
 * Draws three dots that bounce in turn along the bottom edge as a loading indicator. It redraws
 * every frame through invalidate() until setImageResource swaps in a static background. Layout
 * derives the jump physics from the view size, and onDraw advances its own clock by 17 ms per
 * frame instead of reading the wall clock.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.PaintUtils;

public class DotJumpView extends AppCompatImageView {

    private int dotColor;
    private float dotRadius;

    private Paint paint;

    private boolean animating;
    private long startTime;
    private long frameTime = 0L;

    private float dotSpacing;
    private float maxJumpHeight;
    private float accelerate;
    private float speed;

    public DotJumpView(Context context) {
        this(context, null);
    }

    public DotJumpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotJumpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.DotJumpView, defStyle, 0);
        dotColor = type.getColor(R.styleable.DotJumpView_dotColor, getResources().getColor(R.color.black_gray));
        dotRadius = type.getFloat(R.styleable.DotJumpView_dotRadius, 2);
        type.recycle();

        animating = true;
        paint = PaintUtils.obtainPaint();
    }

    @Override
    public void setImageResource(int resId) {
        setBackgroundResource(resId);
        animating = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The peak is capped at half the width; a 60 by 20 view gives min(20, 30) = 20 and,
            // below, a dot spacing of 20.
            maxJumpHeight = Math.min(getHeight(), getWidth() / 2);
            accelerate = getAccelerate();
            speed = getSpeed();
            startTime = System.currentTimeMillis();
            frameTime = startTime;
            dotSpacing = getWidth() / 3;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!animating) {
            super.onDraw(canvas);
            return;
        }

        paint.setColor(dotColor);

        frameTime += 17;

        for (int i = 0; i < 3; i++) {
            float left = i * dotSpacing + dotRadius;
            float top = getHeight() - dotRadius;
            // Java % keeps the sign, so a dot whose 100 ms offset has not yet passed gets a
            // negative time and stays on the ground. Times past 0.4 s fold back, so each dot jumps
            // every 0.4 s.
            float time = (frameTime - i * 100 - startTime) % 800 / 1000f;
            float jumpHeight = 0;
            if (!(time < 0)) {
                if (time > 0.4f) {
                    time = time % 0.4f;
                }
                jumpHeight = speed * time - accelerate * time * time / 2;
            }
            canvas.drawCircle(left, top - jumpHeight, dotRadius, paint);
        }

        invalidate();
    }

    // 加速度
    private float getAccelerate() {
        // Chosen so the peak of v*t - a*t*t/2 is maxJumpHeight minus the diameter; height 20 and
        // radius 2 give a = 800, v = 160 and, at 0.2 s, 160*0.2 - 800*0.04/2 = 16.
        return (maxJumpHeight - dotRadius * 2) * 8 / 0.4f / 0.4f;
    }

    // 初始速度
    private float getSpeed() {
        return accelerate * 400 / 1000 / 2;
    }
}
