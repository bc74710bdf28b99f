/*
 * Draws a loading spinner: a stroked arc covering 80% of a circle rotates until stopLoading. It
 * then finishes its current turn, grows into a full circle and fills in a check mark.
 * onSizeChanged builds the circle and check paths and sets the animator ranges from their measured
 * lengths, so it has to run before the animations show anything. Each animator's update listener
 * writes radianRotation, arcPath or checkSegmentPath and posts a redraw; onDraw only reads that
 * state and status.
 */
package com.talderex.frodo.baseproject.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.talderex.frodo.BaseProjectModuleApplication;

public class CircleProgressView extends View {

    private static final int defaultArcColor = Color.rgb(255, 255, 255);

    private static final int defaultCheckColor = Color.rgb(255, 255, 255);

    public interface OnLoadFinishInterface {
        void onLoadFinish();
    }

    /**
     * status is written by startLoading, stopLoading and the animator update listeners. onDraw
     * reads it only to decide whether the check mark is drawn.
     */
    enum Status {
        INIT, LOADING, RESET_ROTATION, FILL_CIRCLE, FILL_CHECK, FINISH
    }

    private int rotateDuration = 500;
    private int checkDuration = 300;
    private float centerX;
    private float centerY;
    private int arcColor = defaultArcColor;
    private int strokeWidth;
    /**
     * Fraction of the circle drawn while spinning. The circle-fill animator runs for the remaining
     * fraction of rotateDuration, 500 * 0.2 = 100 ms, so closing the gap takes as long as a turn
     * takes to sweep that fraction.
     */
    private float arcRatio = 0.8f;
    private Path.Direction direction = Path.Direction.CW;
    private int checkColor = defaultCheckColor;

    private ValueAnimator rotateAnimator, resetAnimator, fillCircleAnimator, fillCheckAnimator;
    private Path arcPath, circlePath, checkPath, checkSegmentPath;
    /**
     * radianRotation holds degrees, because onDraw passes it to canvas.rotate.
     */
    private float radianRotation, circleLength, checkLength;
    private PathMeasure circleMeasure, checkMeasure;
    private Paint arcPaint, checkPaint;

    private Status status = Status.INIT;

    public CircleProgressView(Context context) {
        super(context);
        initView(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private OnLoadFinishInterface finishListener;

    public void setOnLoadFinishInterface(OnLoadFinishInterface onLoadFinishInterface) {
        finishListener = onLoadFinishInterface;
    }

    private void initView(Context context) {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        strokeWidth = dpToPx(context, 2);
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPath = new Path();
        circlePath = new Path();
        circleMeasure = new PathMeasure();

        // Makes one full turn per rotateDuration and repeats until cancelled. The linear
        // interpolator keeps the speed constant, which lets stopLoading compute the remaining time
        // proportionally.
        rotateAnimator = ValueAnimator.ofFloat(0, 360);
        rotateAnimator.setDuration(rotateDuration);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radianRotation = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        resetAnimator = new ValueAnimator();
        resetAnimator.setInterpolator(new LinearInterpolator());
        resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radianRotation = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        fillCircleAnimator = new ValueAnimator();
        fillCircleAnimator.setDuration((int) (rotateDuration * (1 - arcRatio)));
        fillCircleAnimator.setInterpolator(new LinearInterpolator());
        fillCircleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Status changes only when this animator ticks, so RESET_ROTATION holds until the
                // reset animator ends. Rotation goes back to 0, which is the same position as the
                // 360 the reset ended on.
                status = Status.FILL_CIRCLE;
                radianRotation = 0;
                float distance = (float) animation.getAnimatedValue();
                // With startWithMoveTo true, getSegment appends to arcPath. Each tick adds a
                // segment from the start of the circle to the current length.
                circleMeasure.getSegment(0f, distance, arcPath, true);
                // On KitKat and earlier, a path produced by getSegment may not render on a
                // hardware-accelerated canvas; adding a zero-length rLineTo is the documented
                // workaround.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    arcPath.rLineTo(0, 0);
                }
                postInvalidate();
            }
        });

        checkPaint = new Paint();
        checkPaint.setAntiAlias(true);
        checkPaint.setStyle(Paint.Style.FILL);
        checkPaint.setColor(checkColor);

        checkPath = new Path();
        checkSegmentPath = new Path();
        checkMeasure = new PathMeasure();
        // onSizeChanged replaces this 0 to 1 range with 0 through the measured check length.
        fillCheckAnimator = ValueAnimator.ofFloat(0, 1);
        fillCheckAnimator.setInterpolator(new LinearInterpolator());
        fillCheckAnimator.setDuration(checkDuration);
        fillCheckAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                status = Status.FILL_CHECK;
                float distance = (float) animation.getAnimatedValue();
            checkMeasure.getSegment(0f, distance, checkSegmentPath, true);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    checkSegmentPath.rLineTo(0, 0);
            }
                postInvalidate();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        circlePath.reset();
        arcPath.reset();
        // The circle fits the shorter padded side, with half the stroke width removed on each side
        // so the stroke stays inside. For a 100 by 100 view without padding and a 6 pixel stroke,
        // the radius is 47, the circle is about 295 long and the spinning arc about 236. The
        // center is the full view center, not the padded one.
        int size = Math.min(w - getPaddingLeft() - getPaddingRight(),
                h - getPaddingTop() - getPaddingBottom());
        float radius = (size - strokeWidth) / 2f;
        centerX = w / 2f;
        centerY = h / 2f;
        if (BaseProjectModuleApplication.debugMode) {
            Log.d("CircleView", "size:" + size + ", radius:" + radius);
        }
        circlePath.addCircle(centerX, centerY, radius, direction);
        circleMeasure.setPath(circlePath, true);
        circleLength = circleMeasure.getLength();
        // The fill starts at the spinning arc's length, so it continues from the last spinning
        // frame up to the closed circle.
        fillCircleAnimator.setFloatValues(circleLength * arcRatio, circleLength);
        circleMeasure.getSegment(0, circleLength * arcRatio,
                arcPath, true);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            arcPath.rLineTo(0, 0);
        }
        radianRotation = 0;
        if (BaseProjectModuleApplication.debugMode) {
            Log.d("CircleView", "circlePath:" + circlePath);
            Log.d("CircleView", "radianPath:" + arcPath);
            Log.d("CircleView", "circleLength:" + circleLength);
        }

        checkSegmentPath.reset();
        checkPath.reset();

        int checkSize = Math.min(w - getPaddingLeft() - getPaddingRight(),
                h - getPaddingTop() - getPaddingBottom());
        // check mark outline on a 24x24 grid
        Path viewPath = new Path();
        viewPath.moveTo(9F, 16.20F);
        viewPath.lineTo(2.8F, 12F);
        viewPath.rLineTo(-1.4F, 1.4F);
        viewPath.lineTo(9F, 19F);
        viewPath.lineTo(21F, 7F);
        viewPath.rLineTo(-1.4F, -1.4F);
        viewPath.lineTo(9F, 16.2F);

        // checkSize / 24 is integer division, so the scale moves in whole steps before the 0.8
        // factor. A 100 pixel size gives 4 * 0.8 = 3.2 and a 76.8 pixel mark; sizes below 24 give
        // a scale of 0.
        float scale = checkSize / 24 * 0.8F;
        float viewSize = 24 * scale;
        // Centers the mark on the circle's center.
        float dx = centerX - viewSize / 2f;
        float dy = centerY - viewSize / 2f;

        Matrix viewMatrix = new Matrix();
        viewMatrix.postScale(scale, scale);
        viewMatrix.postTranslate(dx, dy);

        viewPath.transform(viewMatrix, checkPath);

        // A new PathMeasure is built over the transformed path, replacing the one from initView.
        // forceClosed true counts the closing edge in checkLength.
        checkMeasure = new PathMeasure(checkPath, true);
        checkLength = checkMeasure.getLength();
        if (BaseProjectModuleApplication.debugMode) {
            Log.d("CircleView", "checkLength:" + checkLength);
        }
        fillCheckAnimator.setFloatValues(0, checkLength);
    }

    private static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel; 2 dp at density 2.75 gives 5.5 + 0.5, truncated to 6.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Subtracting 90 degrees moves the arc's start a quarter turn counterclockwise. Rotating
        // about the circle center makes the arc spin in place.
        canvas.rotate(radianRotation - 90, centerX, centerY);
        canvas.drawPath(arcPath, arcPaint);
        canvas.restore();

        // checkPaint fills rather than strokes, so the growing piece of the check outline is drawn
        // as a solid shape.
        if (status == Status.FILL_CHECK || status == Status.FINISH) {
            canvas.drawPath(checkSegmentPath, checkPaint);
        }

    }

    public final void startLoading() {
        status = Status.LOADING;
        // The arc is rebuilt at its spinning length, because an earlier stopLoading may have grown
        // it to the full circle. The check segment is cleared so no mark stays visible.
        arcPath.reset();
        circleMeasure.getSegment(0, circleLength * arcRatio, arcPath, true);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            arcPath.rLineTo(0, 0);
        }
        radianRotation = 0;
        checkSegmentPath.reset();
        rotateAnimator.start();
    }

    public final void stopLoading(boolean showCheck) {
        // The current angle is read before cancel, so the reset animator continues from where the
        // arc is drawn.
        radianRotation = (float) rotateAnimator.getAnimatedValue();
        rotateAnimator.cancel();
        status = Status.RESET_ROTATION;
        if (BaseProjectModuleApplication.debugMode) {
            Log.d("CircleView", "stopLoading mRadianRotation:" + radianRotation);
        }
        // The rest of the turn runs at the spinning speed; an arc stopped at 270 degrees gets (360
        // - 270) / 360 * 500 = 125 ms.
        long duration = (long) ((360 - radianRotation) / 360 * rotateDuration);
        resetAnimator.setFloatValues(radianRotation, 360);
        resetAnimator.setDuration(duration);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        if (showCheck) {
            // Without showCheck, only the turn is completed: the arc stays at 80% and no check
            // appears.
            set.playSequentially(resetAnimator, fillCircleAnimator, fillCheckAnimator);
        } else {
            set.playSequentially(resetAnimator);
        }
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (BaseProjectModuleApplication.debugMode) {
                    Log.d("CircleView", "finish animator start");
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (BaseProjectModuleApplication.debugMode) {
                    Log.d("CircleView", "finish animator end, mLoadFinish:" + finishListener);
                }
                // The listener is called when the whole sequence ends, whether or not the check
                // was shown.
                if (finishListener != null) {
                    finishListener.onLoadFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (BaseProjectModuleApplication.debugMode) {
                    Log.d("CircleView", "finish animator cancel");
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (BaseProjectModuleApplication.debugMode) {
                    Log.d("CircleView", "finish animator repeat");
                }
            }
        });
        set.start();
    }

    /**
     * Stops every field-held animator, including the infinite rotation, and clears any view
     * animation.
     */
    public final void cancelAnimators() {
        rotateAnimator.cancel();
        fillCheckAnimator.cancel();
        fillCircleAnimator.cancel();
        resetAnimator.cancel();
        clearAnimation();
    }
}
