/*
 * ImageSpan that centres its drawable on the middle of the text's ascent-to-descent box instead of
 * resting it on the baseline. getSize widens the line metrics so the image fits around that
 * centre, and draw translates the canvas to the same centre.
 */
package com.talderex.frodo.baseproject.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 垂直居中的图片spanned
 */
public class VerticalImageSpan extends ImageSpan {
    /**
     * Taken from the drawable once at construction, so the drawable needs its bounds set before
     * the span is created.
     */
    private Rect bounds;
    private Drawable drawable;
    private Paint.FontMetricsInt fontMetricsInt;

    /**
     * Constructor
     *
     * @param d The image to display
     */
    public VerticalImageSpan(Drawable d) {
        super(d);
        drawable = getDrawable();
        bounds = drawable.getBounds();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        if (fm != null) {
            fontMetricsInt = paint.getFontMetricsInt();
            int fontHeight = fontMetricsInt.descent - fontMetricsInt.ascent;
            int imHeight = bounds.bottom - bounds.top;
            // Example: ascent -20 and descent 5 give fontHeight 25 and centerY -8. A 40 px image
            // then sets ascent to -28 and bottom to 12.
            int centerY = fontMetricsInt.ascent + fontHeight / 2;

            fm.ascent = centerY - imHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + imHeight / 2;
            fm.descent = fm.bottom;
        }
        // The reported width is bounds.right, which is the full width when the bounds start at x
        // 0.
        return bounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        // Uses the metrics saved by the last getSize call, and reads them from paint only if
        // getSize never received non-null metrics.
        if (fontMetricsInt == null) {
            fontMetricsInt = paint.getFontMetricsInt();
        }

        canvas.save();
        int fontHeight = fontMetricsInt.descent - fontMetricsInt.ascent;
        Rect bounds = drawable.getBounds();
        // y is the baseline, so y + descent - fontHeight/2 is the text centre, and subtracting
        // half the image height gives the image top. With baseline 100, the metrics above, and a
        // 40 px image: 100 + 5 - 12 - 20 = 73.
        int transY = y + fontMetricsInt.descent - fontHeight / 2 - (bounds.bottom - bounds.top) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

}
