/*
 * A like button that draws an icon with a count or hint beside it and animates on click. A click
 * from UNVOTE shows the voted icon and colour, marks the status VOTING and adds one to the count.
 * It then plays two sets together: shakeAnimator spreads eight dots around the icon and fades
 * them, and emitAnimator wobbles and scales the icon. A click from VOTED reverses this with
 * unvoteAnimator and UNVOTING. shakeAnimator and unvoteAnimator settle the status when they end
 * and roll status and count back when cancelled. Update listeners write shared fields that onDraw
 * reads.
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

/**
 * 震动发射按钮（喜欢按钮）
 * <p/>
 * 通过设置{@link #setVoted(boolean)}和{@link #setVotedCount(int)}来设置投票后的结果
 */
public class ShakeEmitButton extends BaseMagicButton implements View.OnClickListener {

    // 默认点的半径
    private final float dotRadius = (int) (this.getContext().getResources()
            .getDisplayMetrics().density * 1.0f + 0.5f);

    // icon旋转角度
    private float offsetX;
    /**
     * Icon scale about its centre: 1 at rest, peaking at 1.3 on a vote and 1.2 on an unvote.
     */
    private float scale;
    // 发射点到中心的距离
    private float rotation;
    // 文字的 ascent（负值）
    private int ascent;

    /**
     * Alpha of the dots: 255 at rest, fading to 0 in the second half of shakeAnimator.
     */
    private int alpha;
    private Paint pointsPaint;
    private AnimatorSet shakeAnimator;
    private AnimatorSet emitAnimator;
    private AnimatorSet unvoteAnimator;

    /**
     * @param context {@link Context}
     */
    public ShakeEmitButton(Context context) {
        this(context, null);
    }

    /**
     * @param context {@link Context}
     * @param attrs {@link android.util.AttributeSet}
     */
    public ShakeEmitButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context {@link Context}
     * @param attrs {@link android.util.AttributeSet}
     * @param defStyle 风格
     */
    public ShakeEmitButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The view handles its own clicks; a later setOnClickListener call replaces this, because
        // a View keeps a single click listener.
        setOnClickListener(this);

        pointsPaint = new Paint();
        pointsPaint.setAntiAlias(true);

        // Sets the rest values before any animator or draw runs.
        resetAnimationState();

        shakeAnimator = new AnimatorSet();
        // Dot distance grows over 400 ms, then alphaAnimator fades the dots over another 400 ms,
        // 800 ms in all.
        ValueAnimator animator = ValueAnimator.ofFloat(pointsMinRadius, pointsMaxRadius);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        ValueAnimator alphaAnimator = ValueAnimator.ofInt(255, 0);
        alphaAnimator.setDuration(400);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        shakeAnimator.playSequentially(animator, alphaAnimator);
        shakeAnimator.addListener(new Animator.AnimatorListener() {

            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                // The listener is reused on every click, so the flag is cleared at each start.
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancel is followed by an end callback; the flag stops a cancelled vote from
                // being settled as VOTED.
                if (!cancelled) {
                    setStatus(Status.VOTED);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                // Rolls the click back to the unvoted visuals and the count minus one.
                setStatus(Status.UNVOTE);
                setVotedCount(votedCount - 1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });


        emitAnimator = new AnimatorSet();
        // emitAnimator runs 50+200+100+100+100 = 550 ms in sequence.
        ValueAnimator translation1 = ValueAnimator.ofFloat(0f, 20f);
        translation1.setInterpolator(new LinearInterpolator());
        translation1.setDuration(50);
        translation1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offsetX = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        ValueAnimator translation2 = ValueAnimator.ofFloat(0f, 1f);
        translation2.setInterpolator(new DecelerateInterpolator());
        translation2.setDuration(200);
        translation2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Swings offsetX from 20 to -20 while growing the icon; at value 0.5, offsetX is
                // 20-20 = 0 and scale is 1.15.
                offsetX = 20 - 40 * value;
                scale = 1 + 0.3f * value;
                postInvalidate();
            }
        });

        ValueAnimator translation3 = ValueAnimator.ofFloat(0f, 1f);
        translation3.setInterpolator(new LinearInterpolator());
        translation3.setDuration(100);
        translation3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                offsetX = -20 + 20 * value;
                scale = 1.3f - 0.3f * value;
                postInvalidate();
            }
        });

        ValueAnimator scaleUp = ValueAnimator.ofFloat(1f, 1.1f);
        scaleUp.setInterpolator(new LinearInterpolator());
        scaleUp.setDuration(100);
        scaleUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                scale = value;
                postInvalidate();
            }
        });
        ValueAnimator scaleDown = ValueAnimator.ofFloat(1.1f, 1f);
        scaleDown.setInterpolator(new LinearInterpolator());
        scaleDown.setDuration(100);
        scaleDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                scale = value;
                postInvalidate();
            }
        });
        // No listener; its last values (offsetX 0, scale 1) equal the rest state, and it ends
        // within the 800 ms shake that settles the status.
        emitAnimator.playSequentially(translation1, translation2, translation3, scaleUp, scaleDown);

        unvoteAnimator = new AnimatorSet();
        // Pulses the scale 1→1.2→1→1.1→1 over 200+100+100+100 = 500 ms.
        ValueAnimator unvoteScaleUp = ValueAnimator.ofFloat(1f, 1.2f);
        unvoteScaleUp.setInterpolator(new LinearInterpolator());
        unvoteScaleUp.setDuration(200);
        unvoteScaleUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        ValueAnimator unvoteScaleDown = ValueAnimator.ofFloat(1.2f, 1f);
        unvoteScaleDown.setInterpolator(new LinearInterpolator());
        unvoteScaleDown.setDuration(100);
        unvoteScaleDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        ValueAnimator unvoteScaleUp2 = ValueAnimator.ofFloat(1f, 1.1f);
        unvoteScaleUp2.setInterpolator(new LinearInterpolator());
        unvoteScaleUp2.setDuration(100);
        unvoteScaleUp2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        ValueAnimator unvoteScaleDown2 = ValueAnimator.ofFloat(1.1f, 1f);
        unvoteScaleDown2.setInterpolator(new LinearInterpolator());
        unvoteScaleDown2.setDuration(100);
        unvoteScaleDown2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        unvoteAnimator.playSequentially(unvoteScaleUp, unvoteScaleDown, unvoteScaleUp2, unvoteScaleDown2);
        unvoteAnimator.addListener(new Animator.AnimatorListener() {

            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Settles to UNVOTE only on a normal end; a cancel has already restored VOTED and
                // the count.
                if (!cancelled) {
                    setStatus(Status.UNVOTE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                // Rolls the unvote click back to the voted visuals and the count plus one.
                setStatus(Status.VOTED);
                setVotedCount(votedCount + 1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Puts the icon back unrotated at scale 1 and makes the dots fully opaque.
     */
    private void resetAnimationState() {
        offsetX = 0;
        scale = 1f;
        alpha = 255;
    }

    @Override
    public void setStatus(BaseMagicButton.Status status) {
        // Every status change through here resets the animation fields, so a settled state draws
        // the icon still. onClick calls this for the visuals, then writes the transient status to
        // the field directly.
        super.setStatus(status);
        resetAnimationState();
    }

    @Override
    public final void cancelAnimation() {
        // Only running sets are cancelled, so a settled button keeps its status and count.
        // Cancelling shake or unvote triggers that set's rollback listener.
        if (shakeAnimator.isRunning()) {
            shakeAnimator.cancel();
        }

        if (emitAnimator.isRunning()) {
            emitAnimator.cancel();
        }

        if (unvoteAnimator.isRunning()) {
            unvoteAnimator.cancel();
        }
    }

    /**
     * Stops any running animation and redraws the button in its current status and count.
     */
    public final void refresh() {
        cancelAnimation();
        resetAnimationState();
        // Relayout because the count text may have changed width.
        requestLayout();
        invalidate();
    }

    /**
     * Undoes the vote a click has just made, e.g. when the user may not vote: a running vote
     * animation is cancelled (which rolls it back), a finished one is turned back to unvoted.
     */
    public final void cancelVote() {
        if (status == Status.VOTING) {
            cancelAnimation();
        } else if (status == Status.VOTED) {
            setStatus(Status.UNVOTE);
            setVotedCount(votedCount - 1);
            requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }

        // Clicks while VOTING or UNVOTING match neither branch and are ignored, so a running
        // animation is never restarted.
        if (status == Status.UNVOTE) {
            // setStatus(VOTED) swaps in the activated icon and colour and resets the animation
            // fields. Only the field is then set to VOTING, so drawPoints runs and further clicks
            // are ignored.
            setStatus(Status.VOTED);
            status = Status.VOTING;
            setVotedCount(votedCount + 1);
            // Both sets start together; only shakeAnimator's listener settles or rolls back the
            // status.
            shakeAnimator.start();
            emitAnimator.start();

            // Called after the count and animations have started, so cancelVote called from here
            // finds VOTING and rolls the vote back.
            if (voteListener != null) {
                voteListener.onVote();
            }
        } else if (status == Status.VOTED) {
            setStatus(Status.UNVOTE);
            status = Status.UNVOTING;
            setVotedCount(votedCount - 1);
            unvoteAnimator.start();

            if (voteListener != null) {
                voteListener.onUnvote();
            }
        }

        // Relayout because the count text may change the measured width.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float iconWidth = icon.getWidth();
        float iconHeight = icon.getHeight();

        canvas.save();
        // Puts the icon centre at paddingLeft + pointsMaxRadius + dotRadius, the ring centre, and
        // centres it vertically; with padding 0, ring radius 47 and a 48-wide icon, the left edge
        // is 47-24 = 23.
        canvas.translate(getPaddingLeft() + pointsMaxRadius + dotRadius - icon.getWidth() / 2,
                (getMeasuredHeight() - iconHeight) / 2);
        Matrix matrix = new Matrix();
        // Rotates by offsetX degrees, then scales, both about the icon centre in its own
        // coordinates.
        matrix.postRotate(offsetX, iconWidth / 2, iconHeight / 2);
        matrix.postScale(scale, scale, iconWidth / 2, iconHeight / 2);
        canvas.drawBitmap(icon, matrix, null);
        canvas.restore();

        // Dots appear only during a vote, not during an unvote.
        if (status == Status.VOTING) {
            drawPoints(canvas);
        }

        Rect textRect = new Rect();
        textPaint.setColor(currentTextColor);
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        // Text starts past the ring centre by half the icon width plus textMarginLeft. The
        // baseline is height/2 minus the bounds' exactCenterY, which puts the text's visual centre
        // on the middle: bounds top -9 and bottom 1 give a centre of -4 and a baseline at height/2
        // + 4.
        canvas.drawText(text, getPaddingLeft()
                + (pointsMaxRadius + dotRadius) + icon.getWidth() / 2
                + textMarginLeft, getMeasuredHeight() / 2
                - textRect.exactCenterY(), textPaint);
    }

    private void drawPoints(Canvas canvas) {
        canvas.save();
        // Origin moves to the ring centre: paddingLeft + pointsMaxRadius + dotRadius across,
        // pointsMaxRadius + dotRadius down.
        canvas.translate(getPaddingLeft() + pointsMaxRadius + dotRadius,
                pointsMaxRadius + dotRadius);

        // reset clears every setting before anti-aliasing, the colour, style and current alpha are
        // applied for this frame.
        pointsPaint.reset();
        pointsPaint.setAntiAlias(true);
        pointsPaint.setColor(pointsColor);
        pointsPaint.setStyle(Paint.Style.FILL);
        pointsPaint.setAlpha(alpha);

        // Eight dots at 0, 45, ..., 315 degrees, each rotation pixels from the centre; at rotation
        // 10 the 45-degree dot sits at about (7.07, 7.07).
        for (int i = 0; i < 360; i += 45) {
            float distance = rotation;
            float x = distance * (float) Math.cos(i / 180.0f * Math.PI);
            float y = distance * (float) Math.sin(i / 180.0f * Math.PI);

            canvas.drawCircle(x, y, dotRadius, pointsPaint);
        }

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width;

        if (widthMode == MeasureSpec.EXACTLY) {
            // 用户已经指定确定的值，或者 MATCH_PARENT
            width = widthSize;
        } else {
            int textWidth = (int) textPaint.measureText(text);

            // por: pointsMaxRadius + dotRadius
            // AT_MOST or UNSPECIFIED
            // iconWidth = por * 2
            width = getPaddingLeft() + getPaddingRight() + (int) (pointsMaxRadius + dotRadius) * 2;

            // iconWidth = getPadding() + por + icon.width / 2 + textMarginLeft + textWidth;
            int iconWidth = getPaddingLeft() + getPaddingRight() + (int) (pointsMaxRadius + dotRadius)
                    + icon.getWidth() / 2;
            // Empty text measures 0 and adds no margin.
            if (textWidth > 0) {
                iconWidth += textMarginLeft + textWidth;
            }

            width = Math.max(width, iconWidth);

            if (widthMode == MeasureSpec.AT_MOST) {
                // AT_MOST caps the computed width, which can cut into the text or the ring.
                width = Math.min(width, widthSize);
            }
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;

        // 计算得到负值
        ascent = (int) textPaint.ascent();

        if (heightMode == MeasureSpec.EXACTLY) {
            // 用户已经指定确定的值，或者 MATCH_PARENT
            height = heightSize;
        } else {
            // AT_MOST or UNSPECIFIED
            // the height of text = (int) (-f.ascent + f.descent) + padding top + padding bottom
            int by = (int) (-ascent + textPaint.descent());
            height = getPaddingTop() + getPaddingBottom() + by;

            // 与发射点区域的高度取较大值
            height = Math.max(height, (int) (dotRadius + pointsMaxRadius) * 2);

            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);
    }
}
