package com.talderex.frodo.fangorns.bezier;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The bulge at the end of a horizontal list that grows as the list is pulled past its end (its
 * width is set to the pull distance), with a "more" text written down its middle. Once it is at
 * least THRESHOLD_DP wide, releasing opens more: loadMoreReady (read also as reachedThreshold,
 * canLoadMore and isReadyToShowMore()) says so.
 */
public class BezierView extends View {

    private static final int THRESHOLD_DP = 60;

    public boolean loadMoreReady;
    public boolean reachedThreshold;
    public boolean canLoadMore;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float threshold;
    private String moreText;

    public BezierView(Context context) {
        this(context, null);
    }

    public BezierView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THRESHOLD_DP,
                getResources().getDisplayMetrics());
        fillPaint.setColor(Color.LTGRAY);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setMoreText(String text) {
        moreText = text;
        invalidate();
    }

    public void setMoreTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * The colour of the bulge (the view itself stays transparent around it).
     */
    @Override
    public void setBackgroundColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public boolean isReadyToShowMore() {
        return loadMoreReady;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        boolean ready = w >= threshold;
        loadMoreReady = ready;
        reachedThreshold = ready;
        canLoadMore = ready;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // A curve from the top right corner, bulging to the left edge, down to the bottom right corner.
        path.reset();
        path.moveTo(w, 0);
        path.quadTo(-w, h / 2f, w, h);
        path.close();
        canvas.drawPath(path, fillPaint);
        if (!TextUtils.isEmpty(moreText) && w >= textPaint.getTextSize() * 1.5f) {
            float lineHeight = textPaint.getFontSpacing();
            float x = w * 0.6f;
            float y = (h - lineHeight * moreText.length()) / 2f - textPaint.ascent();
            for (int i = 0; i < moreText.length(); i++) {
                canvas.drawText(moreText, i, i + 1, x, y + i * lineHeight, textPaint);
            }
        }
    }
}
