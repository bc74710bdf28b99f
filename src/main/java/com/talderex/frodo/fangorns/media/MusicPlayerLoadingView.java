/*
 * Draws a loading spinner: a 270-degree arc stroked in the configured color, whose start angle
 * turns with elapsed time. Styled attributes set thickness, radius and color. onMeasure sizes the
 * view from the radius, onSizeChanged fits a square arc box centered in the padded area, and
 * onDraw invalidates itself so it redraws every frame.
 */
package com.talderex.frodo.fangorns.media;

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

  /**
   * Thickness, radius and color come from the attributes and stay 0 when an attribute is absent.
   */
  private int loadingThickness;
  private int loadingRadius;
  private int loadingColor;

  private Paint arcPaint;

  private final RectF arcBounds = new RectF();

  private long startTime;

  public MusicPlayerLoadingView(Context context) {
    this(context, null, 0);
  }

  public MusicPlayerLoadingView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MusicPlayerLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PlayerLoadingView, defStyleAttr, defStyleAttr);

    try {
      loadingThickness = typedArray.getDimensionPixelSize(R.styleable.PlayerLoadingView_loadingThickNess, loadingThickness);
      loadingRadius = typedArray.getDimensionPixelSize(R.styleable.PlayerLoadingView_loadingRadius, loadingRadius);
      loadingColor = typedArray.getColor(R.styleable.PlayerLoadingView_loadingColor, loadingColor);
    } finally {
      typedArray.recycle();
    }

    arcPaint = new Paint();
    arcPaint.setAntiAlias(true);
    arcPaint.setStrokeWidth(loadingThickness);
    // White is only the starting value; onDraw sets loadingColor before every draw.
    arcPaint.setColor(Color.WHITE);
    arcPaint.setStyle(Paint.Style.STROKE);
    // Reference time for the rotation computed in getSweepAngel.
    startTime = SystemClock.elapsedRealtime();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = loadingRadius * 2;
    int height = loadingRadius * 2;

    // The stroke is centered on the arc edge, so half its thickness lies outside on each side and
    // one full thickness is added. For example, radius 20, thickness 4 and no padding ask for
    // 44x44, which resolveSize then fits to the parent's spec.
    int finalWidth = loadingThickness + width + getPaddingLeft() + getPaddingRight();
    int finalHeight = loadingThickness + height + getPaddingTop() + getPaddingBottom();

    width = Math.max(getSuggestedMinimumWidth(), resolveSize(finalWidth, widthMeasureSpec));
    height = Math.max(getSuggestedMinimumHeight(), resolveSize(finalHeight, heightMeasureSpec));
    setMeasuredDimension(width, height);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    int paddingLeft = getPaddingLeft();
    int paddingRight = getPaddingRight();
    int paddingBottom = getPaddingBottom();
    int paddingTop = getPaddingTop();
    w = getWidth() - paddingLeft - paddingRight;
    h = getHeight() - paddingBottom - paddingTop;

    // Subtracting the thickness keeps the outer half of the stroke inside the view.
    int diameter = Math.min(w, h) - loadingThickness;

    // Rounds an odd diameter down to an even one; for example, 41 becomes 40.
    diameter -= diameter % 2;
    int arcLeft = paddingLeft + (w - diameter) / 2;
    int arcTop = paddingTop + (h - diameter) / 2;

    arcBounds.left = arcLeft;
    arcBounds.top = arcTop;
    arcBounds.right = arcLeft + diameter;
    arcBounds.bottom = arcTop + diameter;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The value returned is used as the start angle, so the fixed 270-degree arc rotates.
    float startAngle = getSweepAngel();
    float progressSweep = 270;
    arcPaint.setColor(loadingColor);
    arcPaint.setStrokeWidth(loadingThickness);
    canvas.drawArc(arcBounds, startAngle, progressSweep, false, arcPaint);
    // Invalidating from onDraw schedules another frame, so the arc keeps animating while the view
    // is drawn.
    invalidate();
  }

  private float getSweepAngel() {
    long time = SystemClock.elapsedRealtime();
    long delta = time - startTime;
    // One full turn takes 1500 ms; for example, 2250 ms after start gives 750 / 1500 * 360 = 180
    // degrees.
    float sweep = delta % 1500;
    sweep /= 1500;
    sweep *= 360;
    return sweep;
  }

}
