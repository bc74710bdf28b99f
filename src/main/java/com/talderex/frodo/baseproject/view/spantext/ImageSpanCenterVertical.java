/*
 * Draws an image span centered vertically on the text's font box, from ascent to descent, instead
 * of resting it on the baseline.
 */
package com.talderex.frodo.baseproject.view.spantext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class ImageSpanCenterVertical extends ImageSpan {

    public ImageSpanCenterVertical(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float transY;
        // Ascent is negative, so y + ascent is the top of the font box, and half the leftover
        // height is added to it. For example, ascent -30, descent 10, drawable bottom 20 and y 100
        // give 70 + 10 = 80.
        transY = fm.ascent + y + ((fm.descent - fm.ascent) - b.getBounds().bottom) / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
