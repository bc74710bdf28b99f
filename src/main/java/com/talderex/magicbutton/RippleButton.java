/*
 * Draws a rounded, bordered rectangle filled with a background colour. On touch it grows a filled
 * circle from the touch point out to the farthest corner, clipped to the same rounded path. The
 * ripple animator updates radius and the rippling flag, which onDraw reads. A completed ripple
 * makes the view activated, so the whole shape fills with the ripple colour; the next touch
 * deactivates it without animation. startRipple cancels synchronously and posts the new start, and
 * cancelAnimation, called from setVoted, also drops a start that has not run yet.
 */
package com.talderex.magicbutton;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 水波按钮
 * <p/>
 * 通过设置{@link #setVoted(boolean)}和{@link #setVotedCount(int)}来设置投票后的结果。<br>
 * 使用水波效果和边框，整个背景由边界来确定，需要设置一个背景色。
 */
public class RippleButton extends BaseMagicButton {

    public interface OnRippleListener {
    }

    // 默认值
    public final int defaultBorderColor = Color.parseColor("#cccccc");
    /**
     * Taken as pixels when no mgb_borderWidth is given, while the default radius is converted from
     * dp.
     */
    public final int defaultBorderWidth = 1;
    public final int defaultBorderRadius = UIUtils.dp2px(getContext(), 3);
    public final int defaultRippleDuration = 600;
    public final int defaultBackgroundColor = Color.WHITE;

    protected int borderColor = defaultBorderColor;
    protected int borderWidth = defaultBorderWidth;
    protected int borderRadius = defaultBorderRadius;
    protected int backgroundColor = defaultBackgroundColor;
    /**
     * Also fills the whole shape while the view is activated.
     */
    protected int rippleColor = defaultBorderColor;
    protected long rippleDuration = defaultRippleDuration;

    /**
     * Set from the animator's start until its end or cancel, or until cancelRipple; onDraw draws
     * the circle only while it is set.
     */
    protected boolean rippling = false;
    protected ValueAnimator rippleAnimator;
    // 水波动画半径
    protected float radius;

    protected Paint borderPaint;
    protected Path clipPath;

    // 开始点击的坐标
    protected PointF touchPoint;

    // 控制是否有波纹
    boolean rippleEnabled = true;

    protected OnRippleListener rippleListener = null;

    // The start posted by startRipple that has not run yet; cancelRipple removes it.
    private Runnable pendingStart;

    /**
     * @param context {@link Context}
     */
    public RippleButton(Context context) {
        this(context, null);
    }

    /**
     * @param context {@link Context}
     * @param attrs {@link android.util.AttributeSet}
     */
    public RippleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context {@link Context}
     * @param attrs {@link android.util.AttributeSet}
     * @param defStyle 风格
     */
    public RippleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray attributes =
                context.obtainStyledAttributes(attrs, R.styleable.MagicButton, 0, 0);
        if (attributes != null) {
            try {
                borderColor = attributes.getColor(R.styleable.MagicButton_mgb_borderColor,
                        defaultBorderColor);
                borderWidth = attributes.getDimensionPixelSize(R.styleable.MagicButton_mgb_borderWidth,
                        defaultBorderWidth);
                borderRadius = attributes.getDimensionPixelSize(R.styleable.MagicButton_mgb_borderRadius,
                        defaultBorderRadius);
                rippleColor = attributes.getColor(R.styleable.MagicButton_mgb_rippleColor,
                        defaultBorderColor);
                // Read as a plain integer of milliseconds and passed to setDuration.
                rippleDuration = attributes.getInteger(R.styleable.MagicButton_mgb_rippleDuration,
                        defaultRippleDuration);
                backgroundColor = attributes.getColor(R.styleable.MagicButton_mgb_bgColor,
                        defaultBackgroundColor);
            } finally {
                attributes.recycle();
            }
        }

        // Software layer, where canvas.clipPath works on every API level; hardware acceleration
        // lacks path clipping before API 18.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);

        // Starts at the top-left corner, so an animator prepared before any touch reaches out to
        // the bottom-right corner.
        touchPoint = new PointF(0, 0);
        clipPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The animator is rebuilt on every measure so its end radius fits the new size.
        prepareAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float borderWidth = this.borderWidth;
        float borderRadius = this.borderRadius;

        final int borderColor = this.borderColor;
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        // The stroke is centred on the path, so insetting by half its width keeps it inside the
        // view; width 2 on a 100x40 view gives the rect (1,1)-(99,39).
        float left = borderWidth / 2;
        float top = borderWidth / 2;
        float right = getMeasuredWidth() - borderWidth / 2;
        float bottom = getMeasuredHeight() - borderWidth / 2;

        final RectF borderRect = new RectF(left, top, right, bottom);
        clipPath.reset();
        clipPath.addRoundRect(borderRect, borderRadius, borderRadius, Path.Direction.CCW);
        // 在限定的路径上画，需要事先 save
        canvas.save();
        canvas.clipPath(clipPath);
        {
            // Once a ripple has finished, the view is activated and filled with rippleColor, so
            // the last frame matches the grown circle.
            if (isActivated()) {
                canvas.drawColor(rippleColor);
            } else {
                canvas.drawColor(backgroundColor);
            }
        }
        canvas.restore();
        // Drawn after restore so the stroke is not clipped by its own path.
        canvas.drawRoundRect(borderRect, borderRadius, borderRadius, borderPaint);

        // 水波动画进行中时画出波纹
        if (rippling) {
            // borderPaint is reused for the circle; onDraw sets its style and colour again at the
            // start of each frame.
            borderPaint.setStyle(Paint.Style.FILL);
            borderPaint.setColor(rippleColor);
            canvas.save();
            canvas.clipPath(clipPath);
            canvas.drawCircle(touchPoint.x, touchPoint.y, radius, borderPaint);
            canvas.restore();
        }
    }

    /**
     * 准备水波动画
     */
    protected final void prepareAnimator() {
        // Distance from the touch point to the farthest corner: a 100x40 view touched at (30,10)
        // gives maxDx 70, maxDy 30 and a final radius of sqrt(4900+900), about 76.2.
        float maxDx = Math.max(touchPoint.x, getMeasuredWidth() - touchPoint.x);
        float maxDy = Math.max(touchPoint.y, getMeasuredHeight() - touchPoint.y);
        float finalRadius = (float) Math.sqrt(Math.pow(maxDx, 2) + Math.pow(maxDy, 2));
        // 从5dp的半径开始扩散到最远的角
        rippleAnimator = ValueAnimator.ofFloat(UIUtils.dp2px(getContext(), 5), finalRadius);
        rippleAnimator.setDuration(rippleDuration);
        rippleAnimator.setInterpolator(new DecelerateInterpolator());
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // postInvalidate queues a redraw from inside the animator callback.
                RippleButton.this.radius = (float) animation.getAnimatedValue();
                RippleButton.this.postInvalidate();
            }
        });
        rippleAnimator.addListener(new Animator.AnimatorListener() {
            boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
                rippling = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel() reports onAnimationEnd after onAnimationCancel; this flag keeps a
                // cancelled ripple from activating the view.
                if (!cancelled) {
                    setActivated(true);
                }
                rippling = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                rippling = false;
                // A cancelled ripple leaves the view not activated, so the background colour comes
                // back.
                setActivated(false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * 设置水波事件监听器
     * @param rippleListener {@link RippleButton.OnRippleListener}
     */
    public void setOnRippleListener(OnRippleListener rippleListener) {
        this.rippleListener = rippleListener;
    }

    /**
     * 设置水波动画初始位置
     * @param x
     * @param y
     */
    public final void setTouchPoint(float x, float y) {
        touchPoint.set(x, y);
    }

    /**
     * 开始水波动画
     */
    public final void startRipple() {
        // Cancel runs at once and the start is posted, so the old ripple always stops before the
        // new start.
        cancelRipple();
        pendingStart = new Runnable() {
            @Override
            public void run() {
                // Rebuilt here so the final radius uses the current touch point and size.
                prepareAnimator();
                rippleAnimator.start();
            }
        };
        post(pendingStart);
    }

    /**
     * 取消水波动画
     */
    private void cancelRipple() {
        // Runs at once and drops a start not yet run, so neither lands after a state set by the
        // caller.
        removeCallbacks(pendingStart);
        rippling = false;
        if (rippleAnimator != null && rippleAnimator.isRunning()) {
            rippleAnimator.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled views, or views with rippleEnabled false, fall through to normal View handling
        // with no ripple.
        if (!isEnabled() || !rippleEnabled) {
            return super.onTouchEvent(event);
        }

        // Only ACTION_DOWN toggles the view: an activated button is deactivated at once, otherwise
        // a ripple starts from the press point. Every event still reaches super, so standard click
        // handling is kept.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isActivated()) {
                setActivated(false);
            } else {
                setTouchPoint(event.getX(), event.getY());
                startRipple();
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void cancelAnimation() {
        super.cancelAnimation();
        // Runs after the base hook, so the setActivated that setVoted calls next is not undone by
        // a pending start or a later animator end.
        cancelRipple();
    }
}
