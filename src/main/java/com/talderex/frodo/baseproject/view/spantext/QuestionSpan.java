/*
 * Image span drawn centered within its line's box from top to bottom.
 */
package com.talderex.frodo.baseproject.view.spantext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class QuestionSpan extends ImageSpan {

    public QuestionSpan(Drawable b, int verticalAlignment) {
        super(b, ALIGN_BASELINE);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Centering offset within the line. For example, top 0, bottom 60 and a drawable height of
        // 20 give 20, so the image covers 20 to 40.
        int transY = (bottom - top - b.getBounds().height()) / 2;
        canvas.translate(x, top + transY);
        b.draw(canvas);
        canvas.restore();
    }
}
