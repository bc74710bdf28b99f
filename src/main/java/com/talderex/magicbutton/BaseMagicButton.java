/*
 * Holds the vote state, count text, colours, sizes and icon shared by the vote buttons, read from
 * MagicButton XML attributes with the default fields as fallbacks. setStatus swaps the icon bitmap
 * and text colour only for UNVOTE and VOTED, so the transient VOTING and UNVOTING states keep what
 * the last settled state drew. setVotedCount turns the count into the displayed text. setVoted
 * calls the overridable cancelAnimation hook and then jumps straight to a settled state.
 * Subclasses draw from text, icon, currentTextColor and textPaint.
 */
package com.talderex.magicbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class BaseMagicButton extends View {

    public static final String TAG = BaseMagicButton.class.getSimpleName();

    /**
     * Two settled states (UNVOTE, VOTED) and two that only mark an animation in progress.
     */
    public enum Status {
        // 未投票
        UNVOTE,
        // 投票中
        VOTING,
        // 已投票
        VOTED,
        // 取消投票中
        UNVOTING
    }

    public interface OnVoteListener {
        void onVote();
        void onUnvote();

        /** Called when the user votes for something already voted for; nothing by default. */
        default void onAlreadyVoted() {
        }
    }

    // 默认颜色
    protected final int defaultTextColorNormal = Color.parseColor("#bcbcbc");
    protected final int defaultTextColorActivated = Color.parseColor("#ffffff");
    protected final int defaultPointsColor = Color.parseColor("#cccccc");

    // 默认尺寸
    protected final int defaultTextSize = UIUtils.sp2px(getContext(), 12);

    // 文本与icon间隔
    protected final int defaultTextMarginLeft = UIUtils.dp2px(getContext(), 6);

    protected final int defaultIconNormal = R.drawable.ic_like;
    protected final int defaultIconActivated = R.drawable.ic_liked;
    protected final float defaultStrokeWidth = UIUtils.dp2px(getContext(), 1);
    protected final int defaultPointsMinRadius = UIUtils.dp2px(getContext(), 6);
    protected final int defaultPointsMaxRadius = UIUtils.dp2px(getContext(), 16);

    // 显示的文本
    protected String text = "";
    /**
     * A count above zero is shown as text and zero clears it; a negative value leaves the text as
     * it is.
     */
    protected int votedCount = 0;
    protected Status status = Status.UNVOTE;
    protected OnVoteListener voteListener;

    // 属性
    protected int textColorNormal;
    protected int textColorActivated;
    // 当前文本颜色
    protected int currentTextColor;
    protected Paint textPaint;
    protected int textSize;
    protected int textMarginLeft;
    protected int iconNormal;
    protected int iconActivated;
    protected Bitmap icon;
    protected int pointsColor;
    protected int pointsMinRadius;
    protected int pointsMaxRadius;

    /**
     * @param context {@link Context}
     */
    public BaseMagicButton(Context context) {
        this(context, null);
    }

    /**
     * @param context {@link Context}
     * @param attrs {@link android.util.AttributeSet}
     */
    public BaseMagicButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context {@link Context}
     * @param attrs {@link android.util.AttributeSet}
     * @param defStyle 风格
     */
    public BaseMagicButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read with no default style, so values come only from the XML attrs or the default
        // fields; the array is recycled in finally even if a read throws.
        TypedArray attributes =
                context.obtainStyledAttributes(attrs, R.styleable.MagicButton, 0, 0);
        if (attributes != null) {
            try {
                textColorNormal = attributes.getColor(R.styleable.MagicButton_mgb_textColorNormal,
                        defaultTextColorNormal);
                textColorActivated = attributes.getColor(R.styleable.MagicButton_mgb_textColorActivated,
                        defaultTextColorActivated);
                textSize = attributes.getDimensionPixelSize(R.styleable.MagicButton_mgb_textSize,
                        defaultTextSize);
                textMarginLeft = attributes.getDimensionPixelSize(R.styleable.MagicButton_mgb_textMarginLeft,
                        defaultTextMarginLeft);
                iconNormal = attributes.getResourceId(R.styleable.MagicButton_mgb_iconNormal,
                        defaultIconNormal);
                iconActivated = attributes.getResourceId(R.styleable.MagicButton_mgb_iconActivated,
                        defaultIconActivated);
                pointsColor = attributes.getColor(R.styleable.MagicButton_mgb_pointsColor,
                        defaultPointsColor);
                pointsMinRadius = attributes.getDimensionPixelSize(R.styleable.MagicButton_mgb_pointsMinRadius,
                        defaultPointsMinRadius);
                pointsMaxRadius = attributes.getDimensionPixelSize(R.styleable.MagicButton_mgb_pointsMaxRadius,
                        defaultPointsMaxRadius);

                // A non-empty hint replaces the text and parks votedCount below zero, so the hint
                // stays on screen through later count changes.
                String hintText = attributes.getString(R.styleable.MagicButton_mgb_hintText);
                if (!TextUtils.isEmpty(hintText)) {
                    setHintText(hintText);
                }
            } finally {
                attributes.recycle();
            }
        }

        // Decoded after the attributes so a custom mgb_iconNormal is used; the button starts
        // unvoted in the normal colour.
        icon = BitmapFactory.decodeResource(getResources(), iconNormal);
        currentTextColor = textColorNormal;

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
    }

    public int getTextColor() {
        return currentTextColor;
    }

    /**
     * Changes only the colour drawn now; the next setStatus to UNVOTE or VOTED overwrites it.
     */
    public void setTextColor(int textColor) {
        this.currentTextColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public OnVoteListener getOnVoteListener() {
        return voteListener;
    }

    public void setOnVoteListener(OnVoteListener voteListener) {
        this.voteListener = voteListener;
    }

    /**
     * Settled states decode a fresh bitmap on every call; VOTING or UNVOTING only record the
     * status. Both paths request relayout and redraw.
     */
    public void setStatus(Status status) {
        this.status = status;
        if (status == Status.UNVOTE) {
            icon = BitmapFactory.decodeResource(getResources(), iconNormal);
            currentTextColor = textColorNormal;
        } else if (status == Status.VOTED) {
            icon = BitmapFactory.decodeResource(getResources(), iconActivated);
            currentTextColor = textColorActivated;
        }

        requestLayout();
        invalidate();
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Relayout is requested because subclasses measure their width from the text.
     */
    protected void setText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

    /**
     * Example: 3 gives "3", 0 gives "", and -1 leaves the text unchanged, which keeps a hint from
     * setHintText visible.
     */
    public void setVotedCount(int votedCount) {
        this.votedCount = votedCount;
        if (this.votedCount == 0) {
            setText("");
        } else if (this.votedCount > 0) {
            setText(String.valueOf(votedCount));
        }
    }


    /**
     * Asking for the state an animation is already heading to (voted while VOTING, unvoted while
     * UNVOTING) is ignored so that animation finishes. Any other call stops animations and settles
     * at once, with the activated flag following the vote.
     */
    public void setVoted(boolean voted) {
        if ((voted && status == Status.VOTING)
                || (!voted && status == Status.UNVOTING)) {
            return;
        }

        // 取消当前的动画
        cancelAnimation();

        if (voted) {
            setActivated(true);
            setStatus(Status.VOTED);
        } else {
            setActivated(false);
            setStatus(Status.UNVOTE);
        }
    }

    public void setHintText(String text) {
        this.text = text;
        // Half of Integer.MIN_VALUE is -1073741824, so a +1 or -1 from a click keeps the count
        // negative without overflow and setVotedCount never replaces the hint. Unlike setText, no
        // relayout is requested.
        this.votedCount = Integer.MIN_VALUE / 2;
    }

    /**
     * Called by setVoted before it settles the state; empty here, overridden by subclasses to stop
     * their animators.
     */
    public void cancelAnimation() {
        // 子类实现
    }
}
