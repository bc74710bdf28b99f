/*
 * A custom View that fills its padded area with a two-color linear gradient, with rounded corners
 * when the radius is positive. The gradient's direction comes from a numeric mode. The radius is
 * read from the GradientView_radius XML attribute or set later; the colors, mode and optional
 * extra color stop are stored by the setters, which then invalidate. Each onDraw works out the
 * gradient's end points in gradientRect from the view size, padding and insetRatios, puts a new
 * LinearGradient on the shared Paint, and fills backgroundRect.
 */
package com.talderex.frodo.skynet.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.talderex.frodo.subject.R;

public class GradientView extends View {
    /**
     * Created once in the constructor; onDraw replaces its shader on every draw, so it always
     * reflects the latest colors and size.
     */
    private Paint paint;
    private RectF backgroundRect = new RectF();

    private int startColor;
    private int endColor;

    /**
     * Starts at 0, so nothing is drawn until a setter stores a positive mode.
     */
    private int gradientMode; // <=0：不绘制；1：左上到右下；2：左下到右上；3：上到下；4：下到上

    /**
     * Corner radius in pixels; 0 or less gives square corners.
     */
    private float radius;

    /**
     * Not an area to fill: left/top is the start point and right/bottom the end point of the
     * gradient line, which is why some modes put top below bottom.
     */
    private RectF gradientRect = new RectF();
    /**
     * Fractions of the width (indices 0 and 2) and height (1 and 3) that move the gradient's left,
     * top, right and bottom ends inward.
     */
    private float[] insetRatios = new float[4];


    /**
     * When true, the stops 0, 0.8 and 1 make endColor reached at 80% of the line and held to the
     * end.
     */
    private boolean hasMiddleStop;

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {

            // The radius defaults to 0 when the attribute is absent; the TypedArray must be
            // recycled once read.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.GradientView);

            radius = array.getDimensionPixelSize(R.styleable.GradientView_radius, 0);

            array.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        // Dithering reduces banding in the gradient.
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Stores all gradient settings at once; invalidating makes onDraw rebuild the shader from
     * them.
     */
    public final void setColors(int startColor, int endColor, int gradientMode, boolean hasMiddleStop) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.gradientMode = gradientMode;
        this.hasMiddleStop = hasMiddleStop;
        this.invalidate();
    }

    public final void setColorsAndRadius(int startColor, int endColor, int gradientMode, boolean hasMiddleStop, float radius) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.gradientMode = 3;
        this.hasMiddleStop = false;
        this.radius = radius;
        this.invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Suppressed because a fresh LinearGradient is needed whenever the size or settings change.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gradientMode <= 0) {
            return;
        }

        // Example: a 200x100 view with no padding and zero insets gives a line from (0,0) to
        // (200,100) in mode 1 and from (0,100) to (200,0) in mode 2.
        if (gradientMode == 1) {
            gradientRect.left = getPaddingLeft() + getWidth() * insetRatios[0];
            gradientRect.top = getPaddingTop() + getHeight() * insetRatios[1];
            gradientRect.right = getWidth() * (1 - insetRatios[2]) - getPaddingRight();
            gradientRect.bottom = getHeight() * (1 - insetRatios[3]) - getPaddingBottom();
        } else if (gradientMode == 2) {
            gradientRect.left = getPaddingLeft() + getWidth() * insetRatios[0];
            gradientRect.top = getHeight() * (1 - insetRatios[3]) - getPaddingBottom();
            gradientRect.right = getWidth() * (1 - insetRatios[2]) - getPaddingRight();
            gradientRect.bottom = getPaddingTop() + getHeight() * insetRatios[1];
        } else if (gradientMode == 3) {
            gradientRect.left = getPaddingLeft() + getWidth() * insetRatios[0];
            gradientRect.top = getPaddingTop() + getHeight() * insetRatios[1];
            gradientRect.right = getPaddingLeft() + getWidth() * insetRatios[0];
            gradientRect.bottom = getHeight() * (1 - insetRatios[3]) - getPaddingBottom();
        } else if (gradientMode == 4) {
            gradientRect.left = getPaddingLeft() + getWidth() * insetRatios[0];
            gradientRect.top = getHeight() * (1 - insetRatios[3]) - getPaddingBottom();
            gradientRect.right = getPaddingLeft() + getWidth() * insetRatios[0];
            gradientRect.bottom = getPaddingTop() + getHeight() * insetRatios[1];
        } else if (gradientMode == 6) {
            gradientRect.left = getHeight() * (1 - insetRatios[3]) - getPaddingBottom();
            gradientRect.top = getPaddingLeft() + getWidth() * insetRatios[0];
            gradientRect.right = getPaddingTop() + getHeight() * insetRatios[1];
            gradientRect.bottom = getPaddingLeft() + getWidth() * insetRatios[0];
        } else if (gradientMode == 5) {
            gradientRect.left = getPaddingTop() + getHeight() * insetRatios[1];
            gradientRect.top = getPaddingLeft() + getWidth() * insetRatios[0];
            gradientRect.right = getHeight() * (1 - insetRatios[3]) - getPaddingBottom();
            gradientRect.bottom = getPaddingLeft() + getWidth() * insetRatios[0];
        }

        // CLAMP keeps the edge colors beyond the line's end points.
        if (hasMiddleStop) {
            Shader gradient = new LinearGradient(gradientRect.left,
                    gradientRect.top, gradientRect.right, gradientRect.bottom,
                    new int[]{startColor, endColor, endColor},
                    new float[]{0, 0.8f, 1}, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        } else {
            Shader gradient = new LinearGradient(gradientRect.left,
                    gradientRect.top, gradientRect.right, gradientRect.bottom, startColor, endColor, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }

        // The fill covers the view minus its padding, whatever the insets are.
        backgroundRect.left = getPaddingLeft();
        backgroundRect.top = getPaddingTop();
        backgroundRect.right = getWidth() - getPaddingRight();
        backgroundRect.bottom = getHeight() - getPaddingBottom();
        if (this.radius > 0) {
            canvas.drawRoundRect(backgroundRect, this.radius, this.radius, paint);
        } else {
            canvas.drawRect(backgroundRect, paint);
        }
    }
}
