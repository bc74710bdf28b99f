/*
 * A vote toggle that draws an icon bitmap at the left padding with a text label beside it, and
 * animates the icon on each click. A click in UNVOTE sets status to VOTING, adds one to the count
 * and plays a tilt, shake and grow sequence; a click in VOTED sets UNVOTING, subtracts one and
 * plays a pulse. Animator update listeners write the shared rotationAngle and scaleFactor fields,
 * and onDraw reads them to build the icon's matrix. When a sequence ends, its listener sets the
 * settled status; when it is cancelled, the listener restores the previous status and reverses the
 * count change the click made.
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

public class ShakeRippleButton extends RippleButton implements View.OnClickListener {

    private Paint paint;
    /**
     * Degrees of rotation about the icon centre; 0 means upright.
     */
    private float rotationAngle;
    /**
     * Uniform icon scale; 1 is natural size, so it must be reset to 1 before drawing or a zero
     * default would collapse the icon.
     */
    private float scaleFactor;
    /**
     * onClick reads this field, so a listener passed to setOnVoteListener is stored here and is
     * not given to super.
     */
    private OnVoteListener voteListener2;
    private AnimatorSet voteAnimator;
    private AnimatorSet unvoteAnimator;

    public ShakeRippleButton(Context context) {
        this(context, null);
    }

    public ShakeRippleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShakeRippleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        rippleEnabled = false;
        // The view is its own click listener, so onClick drives every status change; another
        // setOnClickListener call would replace it and stop voting.
        setOnClickListener(this);

        paint = new Paint();
        paint.setAntiAlias(true);
        // Sets angle 0 and scale 1 before the first draw.
        cancelRipple();

        // Vote sequence: 50 + 200 + 100 + 100 + 100 = 550 ms in all.
        voteAnimator = new AnimatorSet();
        // Step one tilts the icon from 0 to 20 degrees in 50 ms.
        ValueAnimator rotationAnimator1 = ValueAnimator.ofFloat(0.0f, 20.0f);
        rotationAnimator1.setInterpolator(new LinearInterpolator());
        rotationAnimator1.setDuration(50);
        rotationAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotationAngle = (Float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        ValueAnimator rotationAnimator2 = ValueAnimator.ofFloat(0.0f, 1.0f);
        rotationAnimator2.setInterpolator(new DecelerateInterpolator());
        rotationAnimator2.setDuration(200);
        rotationAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Value 0 to 1 swings the angle from 20 to -20 and grows the scale from 1 to 1.3;
                // at value 0.5 the angle is 0 and the scale 1.15.
                rotationAngle = 20.0f - 40.0f * value;
                scaleFactor = 1 + value * 0.3f;
                postInvalidate();
            }
        });

        ValueAnimator rotationAnimator3 = ValueAnimator.ofFloat(0.0f, 1.0f);
        rotationAnimator3.setInterpolator(new LinearInterpolator());
        rotationAnimator3.setDuration(100);
        rotationAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Starts where step two stopped (-20 degrees, scale 1.3) and returns to upright at
                // scale 1, so there is no jump between steps.
                rotationAngle = -20.0f + 20.0f * value;
                scaleFactor = 1.3f - value * 0.3f;
                postInvalidate();
            }
        });

        // A last small bounce to 1.1 and back; rotation stays at the 0 left by step three.
        ValueAnimator rotationAnimator4 = ValueAnimator.ofFloat(1.0f, 1.1f);
        rotationAnimator4.setInterpolator(new LinearInterpolator());
        rotationAnimator4.setDuration(100);
        rotationAnimator4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                scaleFactor = value;
                postInvalidate();
            }
        });

        ValueAnimator rotationAnimator5 = ValueAnimator.ofFloat(1.1f, 1.0f);
        rotationAnimator5.setInterpolator(new LinearInterpolator());
        rotationAnimator5.setDuration(100);
        rotationAnimator5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                scaleFactor = value;
                postInvalidate();
            }
        });

        voteAnimator.addListener(new Animator.AnimatorListener() {
            // On cancel, AnimatorSet calls onAnimationCancel and then onAnimationEnd, so this flag
            // stops the end handler from overwriting the rollback.
            private boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                // The listener object is reused for every run, so the flag is cleared at each
                // start.
                cancelled = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    // setStatus is overridden below to also reset angle and scale to rest values.
                    setStatus(Status.VOTED);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                setStatus(Status.UNVOTE);
                // Undoes the +1 that onClick applied before starting this set.
                setVotedCount(votedCount - 1);
            }
        });
        // Played in order, so each step begins from the values the previous step left.
        voteAnimator.playSequentially(rotationAnimator1, rotationAnimator2, rotationAnimator3,
                                      rotationAnimator4, rotationAnimator5);

        // Unvote sequence changes scale only: 1.0 to 1.2 to 1.0 to 1.1 to 1.0 over 500 ms.
        unvoteAnimator = new AnimatorSet();
        ValueAnimator sAnimator1 = ValueAnimator.ofFloat(1.0f, 1.2f);
        sAnimator1.setInterpolator(new LinearInterpolator());
        sAnimator1.setDuration(200);
        sAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                scaleFactor = value;
                postInvalidate();
            }
        });

        ValueAnimator sAnimator2 = ValueAnimator.ofFloat(1.2f, 1.0f);
        sAnimator2.setInterpolator(new LinearInterpolator());
        sAnimator2.setDuration(100);
        sAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                scaleFactor = value;
                postInvalidate();
            }
        });

        ValueAnimator sAnimator3 = ValueAnimator.ofFloat(1.0f, 1.1f);
        sAnimator3.setInterpolator(new LinearInterpolator());
        sAnimator3.setDuration(100);
        sAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                scaleFactor = value;
                postInvalidate();
            }
        });

        ValueAnimator sAnimator4 = ValueAnimator.ofFloat(1.1f, 1.0f);
        sAnimator4.setInterpolator(new LinearInterpolator());
        sAnimator4.setDuration(100);
        sAnimator4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                scaleFactor = value;
                postInvalidate();
            }
        });
        unvoteAnimator.playSequentially(sAnimator1, sAnimator2, sAnimator3, sAnimator4);
        unvoteAnimator.addListener(new Animator.AnimatorListener() {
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
                    setStatus(Status.UNVOTE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                setStatus(Status.VOTED);
                // Mirror of the vote rollback: undoes the -1 applied by onClick.
                setVotedCount(votedCount + 1);
            }
        });
    }

    /**
     * Puts the icon transform back to rest: upright and natural size.
     */
    private void cancelRipple() {
        rotationAngle = 0;
        scaleFactor = 1;
    }

    @Override
    public void setStatus(Status status) {
        // Every status change, including the ones made by animator listeners, also resets the icon
        // transform.
        super.setStatus(status);
        cancelRipple();
    }

    @Override
    public void setOnVoteListener(OnVoteListener voteListener) {
        this.voteListener2 = voteListener;
    }

    @Override
    public final void cancelAnimation() {
        // Cancelling a running set fires its cancel listener, which restores the status and count
        // from before the click.
        super.cancelAnimation();

        if (voteAnimator.isRunning()) {
            voteAnimator.cancel();
        }

        if (unvoteAnimator.isRunning()) {
            unvoteAnimator.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // A disabled view ignores clicks entirely.
        if (!isEnabled()) {
            return;
        }

        // Only UNVOTE and VOTED act; a click while VOTING or UNVOTING falls through both branches
        // and is ignored.
        if (status == Status.UNVOTE) {
            // Assigned directly rather than through setStatus, which here would also reset the
            // transform.
            status = Status.VOTING;
            setVotedCount(votedCount + 1);

            // Horizontal centre of the icon, vertical centre of the view; padding 8 and icon width
            // 48 give x = 32.
            setTouchPoint(getPaddingLeft() + icon.getWidth() / 2, getMeasuredHeight() / 2);
            currentTextColor = textColorActivated;

            startRipple();
            voteAnimator.start();

            if (voteListener2 != null) {
                voteListener2.onVote();
            }
        } else if (status == Status.VOTED) {
            status = Status.UNVOTING;
            setVotedCount(votedCount - 1);
            // The activated state is cleared as soon as the click lands, before the unvote
            // animation runs.
            setActivated(false);
            currentTextColor = textColorNormal;

            unvoteAnimator.start();

            if (voteListener2 != null) {
                voteListener2.onUnvote();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = icon.getWidth();
        int h = icon.getHeight();

        canvas.save();
        // Centres the icon vertically: view height 100 and icon height 48 give y = 26.
        canvas.translate(getPaddingLeft(), (getMeasuredHeight() - h) / 2.0f);
        Matrix matrix = new Matrix();

        // Calculate values helpful to transform
        float scaleX = scaleFactor;
        float scaleY = scaleFactor;
        float rotate = rotationAngle;
        float px = w / 2.0f;
        float py = h / 2.0f;
        // Rotation and scale both pivot on the icon centre, so the icon turns and grows in place
        // without drifting.
        matrix.postRotate(rotate, px, py);
        matrix.postScale(scaleX, scaleY, px, py);

        canvas.drawBitmap(icon, matrix, null);
        canvas.restore();

        // Draw text
        Rect textBounds = new Rect();
        // Text colour comes from currentTextColor, which onClick switches between the activated
        // and normal colours.
        textPaint.setColor(currentTextColor);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The baseline sits at half the height minus the bounds' centre, which is negative above
        // the baseline; height 100 with bounds top -30 and bottom 0 gives 50 - (-15) = 65,
        // centring the glyphs.
        canvas.drawText(text, getPaddingLeft() + icon.getWidth() + textMarginLeft,
                        getMeasuredHeight() / 2 - textBounds.exactCenterY(), textPaint);
    }

    /**
     * Refreshed from textPaint on every measure pass; Paint ascent is negative.
     */
    private int ascent;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY takes the parent size as given; otherwise width is derived from content.
        if (widthMode != MeasureSpec.EXACTLY) {
            int textWidth = (int) textPaint.measureText(text);
            int desiredWidth = textWidth + icon.getWidth() + getPaddingLeft()
                               + getPaddingRight();
            // The gap between icon and text is added only when the text has width, so empty text
            // gets no margin.
            if (textWidth > 0) {
                desiredWidth += textMarginLeft;
            }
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
            // Taller of text line plus vertical padding and the bare icon; ascent -28, descent 7
            // and padding 4 + 4 give 43, so a 48 px icon wins.
            int desiredHeight = Math.max((int) (-ascent + textPaint.descent()) + getPaddingTop()
                                         + getPaddingBottom(), icon.getHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = Math.min(desiredHeight, heightSize);
            } else {
                heightSize = desiredHeight;
            }
        }

        setMeasuredDimension(widthSize, heightSize);

        // Runs after setMeasuredDimension on each measure pass.
        prepareAnimator();
    }
}
