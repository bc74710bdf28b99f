/*
 * Draws an image span with its top aligned to the font's ascent line instead of sitting on the
 * baseline.
 */
package com.talderex.frodo.baseproject.view.spantext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class ImageSpanTopVertical extends ImageSpan {
    public ImageSpanTopVertical(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so this moves the origin above the baseline. For example, baseline
        // 100 and ascent -30 put the drawable's top at 70.
        canvas.translate(x, y + metrics.ascent);
        b.draw(canvas);
        canvas.restore();
    }
}
