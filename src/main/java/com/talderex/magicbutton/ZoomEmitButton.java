/*
 * A vote toggle that draws an icon centred in a square emitter area at the left, a ring of eight
 * dots that spreads out and fades while voting, and a text label to the right. A click in UNVOTE
 * sets status to VOTING, adds one to the count, and starts the emit and bounce animations
 * together; a click in VOTED sets UNVOTING, subtracts one and plays a bounce. Update listeners
 * write scaleFactor, emitRadius and emitAlpha, and dispatchDraw reads them on each frame. The emit
 * set and the unvote bounce set settle the status when they end and roll status and count back
 * when cancelled; the vote bounce set has no listener.
 */
package com.talderex.magicbutton;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class ZoomEmitButton extends BaseMagicButton implements View.OnClickListener {
    private Paint paint;
    /**
     * Uniform icon scale about its centre; 1 is natural size.
     */
    private float scaleFactor;
    private float rotationAngle;

    /**
     * Alpha from 0 to 255 applied to the emitter dots.
     */
    private int emitAlpha;
    /**
     * Distance from the emitter centre to each dot's centre.
     */
    private float emitRadius;

    private AnimatorSet voteBounceAnimator;
    private AnimatorSet unvoteBounceAnimator;
    private AnimatorSet emitAnimator;

    public ZoomEmitButton(Context context) {
        this(context, null);
    }

    public ZoomEmitButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomEmitButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOnClickListener(this);

        paint = new Paint();
        paint.setAntiAlias(true);

        // Sets scale 1 and alpha 255 before the first draw.
        resetState();

        emitAnimator = new AnimatorSet();
        // The radius range is captured here at construction, so later changes to pointsMinRadius
        // or pointsMaxRadius do not change this animation.
        ValueAnimator emitRadiusAnimator = ValueAnimator.ofFloat(pointsMinRadius, pointsMaxRadius);
        emitRadiusAnimator.setInterpolator(new DecelerateInterpolator());
        emitRadiusAnimator.setDuration(400);
        emitRadiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                emitRadius = (Float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        // No interpolator is set, so ValueAnimator's default accelerate-decelerate curve fades
        // alpha from 255 to 0 over 400 ms.
        ValueAnimator emitAlphaAnimator = ValueAnimator.ofInt(255, 0);
        emitAlphaAnimator.setDuration(400);
        emitAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                emitAlpha = (Integer) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        // In order: the dots move out at full alpha for 400 ms, then fade at the maximum radius
        // for 400 ms, 800 ms in all.
        emitAnimator.playSequentially(emitRadiusAnimator, emitAlphaAnimator);
        emitAnimator.addListener(new Animator.AnimatorListener() {
            // AnimatorSet calls onAnimationEnd after onAnimationCancel, so this flag keeps the end
            // handler from overwriting the rollback; it is cleared at each start because the
            // listener is reused.
            private boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    // Leaving VOTING stops dispatchDraw from drawing the dots, and the setStatus
                    // override resets scale and alpha.
                    setStatus(Status.VOTED);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                setStatus(Status.UNVOTE);
                // Undoes the +1 applied by onClick before starting this set.
                setVotedCount(votedCount - 1);
            }
        });

        // Scale 1.0 to 1.2 to 1.0 to 1.1 to 1.0 over 500 ms, running alongside the 800 ms emit
        // set; with no listener of its own, the emit set decides the final status.
        voteBounceAnimator = new AnimatorSet();
        ValueAnimator bounceAnimator1 = ValueAnimator.ofFloat(1.0f, 1.2f);
        bounceAnimator1.setInterpolator(new LinearInterpolator());
        bounceAnimator1.setDuration(200);
        bounceAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                scaleFactor = value;
                postInvalidate();
            }
        });

        ValueAnimator bounceAnimator2 = ValueAnimator.ofFloat(1.2f, 1.0f);
        bounceAnimator2.setInterpolator(new LinearInterpolator());
        bounceAnimator2.setDuration(100);
        bounceAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                scaleFactor = value;
                postInvalidate();
            }
        });

        ValueAnimator bounceAnimator3 = ValueAnimator.ofFloat(1.0f, 1.1f);
        bounceAnimator3.setInterpolator(new LinearInterpolator());
        bounceAnimator3.setDuration(100);
        bounceAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                scaleFactor = value;
                postInvalidate();
            }
        });

        ValueAnimator bounceAnimator4 = ValueAnimator.ofFloat(1.1f, 1.0f);
        bounceAnimator4.setInterpolator(new LinearInterpolator());
        bounceAnimator4.setDuration(100);
        bounceAnimator4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                scaleFactor = value;
                postInvalidate();
            }
        });
        voteBounceAnimator.playSequentially(bounceAnimator1, bounceAnimator2, bounceAnimator3,
                                            bounceAnimator4);

        // Same 500 ms bounce curve as the vote bounce, but this set owns the status change for an
        // unvote.
        unvoteBounceAnimator = new AnimatorSet();
        ValueAnimator unvoteBounceAnimator1 = ValueAnimator.ofFloat(1.0f, 1.2f);
        unvoteBounceAnimator1.setInterpolator(new LinearInterpolator());
        unvoteBounceAnimator1.setDuration(200);
        unvoteBounceAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                scaleFactor = value;
                postInvalidate();
            }
        });

        ValueAnimator unvoteBounceAnimator2 = ValueAnimator.ofFloat(1.2f, 1.0f);
        unvoteBounceAnimator2.setInterpolator(new LinearInterpolator());
        unvoteBounceAnimator2.setDuration(100);
        unvoteBounceAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                scaleFactor = value;
                postInvalidate();
            }
        });

        ValueAnimator unvoteBounceAnimator3 = ValueAnimator.ofFloat(1.0f, 1.1f);
        unvoteBounceAnimator3.setInterpolator(new LinearInterpolator());
        unvoteBounceAnimator3.setDuration(100);
        unvoteBounceAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                scaleFactor = value;
                postInvalidate();
            }
        });

        ValueAnimator unvoteBounceAnimator4 = ValueAnimator.ofFloat(1.1f, 1.0f);
        unvoteBounceAnimator4.setInterpolator(new LinearInterpolator());
        unvoteBounceAnimator4.setDuration(100);
        unvoteBounceAnimator4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                scaleFactor = value;
                postInvalidate();
            }
        });
        unvoteBounceAnimator.playSequentially(unvoteBounceAnimator1, unvoteBounceAnimator2,
                                              unvoteBounceAnimator3, unvoteBounceAnimator4);
        unvoteBounceAnimator.addListener(new Animator.AnimatorListener() {
            private boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    // Settles the in-progress UNVOTING click as UNVOTE.
                    setStatus(Status.UNVOTE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                setStatus(Status.VOTED);
                // Undoes the -1 applied by onClick.
                setVotedCount(votedCount + 1);
            }
        });
    }

    /**
     * Rest values for the icon transform and dot alpha.
     */
    private void resetState() {
        rotationAngle = 0;
        scaleFactor = 1;
        emitAlpha = 255;
    }

    @Override
    public void setStatus(Status status) {
        super.setStatus(status);
        // Every status change also resets these values, including changes made by animator
        // listeners.
        resetState();
    }

    @Override
    public final void cancelAnimation() {
        // Cancelling the emit or unvote bounce set fires its cancel listener, restoring status and
        // count from before the click; the vote bounce set has no listener, so cancelling it only
        // stops the scale.
        if (emitAnimator.isRunning()) {
            emitAnimator.cancel();
        }

        if (voteBounceAnimator.isRunning()) {
            voteBounceAnimator.cancel();
        }

        if (unvoteBounceAnimator.isRunning()) {
            unvoteBounceAnimator.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // A disabled view ignores clicks and skips the relayout below.
        if (!isEnabled()) {
            return;
        }

        if (status == Status.UNVOTE) {
            // Runs the parent setStatus for VOTED and resets the transform, then status is
            // overwritten with VOTING, the state dispatchDraw checks before drawing the dots.
            setStatus(Status.VOTED);
            status = Status.VOTING;
            setVotedCount(votedCount + 1);

            // Both sets start in the same call, so emission and bounce run in parallel.
            emitAnimator.start();
            voteBounceAnimator.start();

            if (voteListener != null) {
                voteListener.onVote();
            }

        } else if (status == Status.VOTED) {
            // Same pattern as the vote branch: the parent setStatus runs for UNVOTE, then status
            // becomes UNVOTING until the bounce set ends.
            setStatus(Status.UNVOTE);
            status = Status.UNVOTING;
            setVotedCount(votedCount - 1);

            unvoteBounceAnimator.start();

            if (voteListener != null) {
                voteListener.onUnvote();
            }
        }

        // Runs for every enabled click, including ones in VOTING or UNVOTING that change nothing,
        // so the view is remeasured each time.
        requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        int w = icon.getWidth();
        int h = icon.getHeight();

        // Draw icon
        canvas.save();
        // Centres the icon on the emitter centre, with integer halving of the width; padding 0,
        // radius 20, stroke 2 and icon width 24 give x = 10.
        canvas.translate(getPaddingLeft() + pointsMaxRadius + defaultStrokeWidth - icon.getWidth()
                         / 2, (getMeasuredHeight() - h) / 2.0f);
        Matrix matrix = new Matrix();

        // Calculate values helpful to transform
        float scaleX = scaleFactor;
        float scaleY = scaleFactor;
        float rotate = rotationAngle;
        float px = w / 2.0f;
        float py = h / 2.0f;
        // Both transforms pivot on the icon centre; rotationAngle is only ever reset to 0 here, so
        // in practice only the scale changes.
        matrix.postRotate(rotate, px, py);
        matrix.postScale(scaleX, scaleY, px, py);

        canvas.drawBitmap(icon, matrix, null);
        canvas.restore();

        // Draw emitter
        if (status == Status.VOTING) {
            // Dots appear only while VOTING; when the emit set ends, status becomes VOTED and they
            // disappear.
            drawEmitter(canvas);
        }

        // Draw text
        Rect textBounds = new Rect();
        textPaint.setColor(currentTextColor);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Text starts after the emitter square, pulled back 6 dp rounded to whole pixels (12 px at
        // density 2); its baseline sits at the text height plus 2 dp, anchored to the top rather
        // than centred.
        canvas.drawText(
            text,
            getPaddingLeft()
            + (2 * (pointsMaxRadius + defaultStrokeWidth))
            - (int) (6 * getContext().getResources().getDisplayMetrics().density + 0.5f),
            textBounds.height() + UIUtils.dp2px(getContext(), 2.0f), textPaint);
    }

    private void drawEmitter(Canvas canvas) {
        canvas.save();
        // Moves the origin to the emitter centre; vertically this is radius plus stroke, without
        // top padding or the measured height.
        canvas.translate(getPaddingLeft() + pointsMaxRadius + defaultStrokeWidth,
                         pointsMaxRadius + defaultStrokeWidth);

        paint.reset();
        // reset() clears every flag, so anti-aliasing has to be turned on again.
        paint.setAntiAlias(true);
        paint.setColor(pointsColor);
        paint.setStyle(Paint.Style.FILL);
        // Set after setColor, because setColor also replaces the alpha with the colour's own.
        paint.setAlpha(emitAlpha);

        double ratio = Math.PI;
        // Eight dots at 0, 45 through 315 degrees; i / 180 times PI gives radians, so i = 90 puts
        // a dot at (0, emitRadius), below the centre since canvas y grows downward.
        for (int i = 0; i < 360; i += 45) {
            float x = emitRadius * (float) Math.cos(ratio * (i / 180.0f));
            float y = emitRadius * (float) Math.sin(ratio * (i / 180.0f));
            // Each dot's radius equals defaultStrokeWidth.
            canvas.drawCircle(x, y, defaultStrokeWidth, paint);
        }
        canvas.restore();
    }

    private int ascent;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            int textWidth = (int) textPaint.measureText(text);
            int desiredWidth = textWidth + icon.getWidth() + getPaddingLeft()
                               + getPaddingRight();
            // Width is text plus the emitter square plus horizontal padding. The cast truncates
            // before doubling: radius 20.6 and stroke 2 give (int) 22.6 = 22, so 44.
            desiredWidth = textWidth + (int) (pointsMaxRadius + defaultStrokeWidth) * 2
                           + getPaddingLeft() + getPaddingRight();
            // AT_MOST caps the content width at the parent limit; UNSPECIFIED uses the content
            // width as is.
            if (widthMode == MeasureSpec.AT_MOST) {
                widthSize = Math.min(desiredWidth, widthSize);
            } else {
                widthSize = desiredWidth;
            }
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        ascent = (int) textPaint.ascent();
        if (heightMode != MeasureSpec.EXACTLY) {
            // Taller of the text line plus vertical padding and the emitter square; the square
            // gets no padding, and the cast truncates before doubling, as with the width.
            int desiredHeight = Math.max((int) (-ascent + textPaint.descent()) + getPaddingTop()
                                         + getPaddingBottom(),
                                         (int) (defaultStrokeWidth + pointsMaxRadius) * 2);
            if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = Math.min(desiredHeight, heightSize);
            } else {
                heightSize = desiredHeight;
            }
        }

        setMeasuredDimension(widthSize, heightSize);
    }
}
