/*
 * Draws a View in place of its text. The view is measured with a width of at most maxWidth and
 * unbounded height, then laid out at the origin. getSize reports the view's width and grows the
 * font metrics to fit its height, and draw centers the view vertically in the line.
 */
package com.talderex.frodo.baseproject.view.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

public class ViewSpan extends ReplacementSpan {
    private int maxWidth;

    protected View view;

    public ViewSpan(View view, int maxWidth) {
        this.maxWidth = maxWidth;
        this.view = view;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Runs on every getSize and draw call, so changes to the view's content show up on the next
     * layout pass.
     */
    private void measureView() {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec
                .AT_MOST);
        int expandSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, expandSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        measureView();

        canvas.save();

        // For top 0, bottom 60 and a view 40 tall: the padding is 20 and the translate is 60 - 40
        // - 10 = 10, which centers the view.
        int verticalPadding = (bottom - top - view.getBottom());

        canvas.translate(x, (float) (bottom - view.getBottom() - verticalPadding / 2));
        view.draw(canvas);

        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt
            fm) {
        measureView();
        if (fm != null) {
            // Font height 30 and view height 40 give heightDiff 10, so 5 is added above (ascent
            // and top) and 5 below (descent and bottom).
            int fontHeight = fm.descent - fm.ascent;
            int heightDiff = view.getMeasuredHeight() - fontHeight;
            if (heightDiff > 0) {
                int topOrBottom = heightDiff / 2;
                fm.descent += (heightDiff - topOrBottom);
                fm.ascent -= topOrBottom;
                fm.bottom += (heightDiff - topOrBottom);
                fm.top -= topOrBottom;
            }
        }
        // The view is laid out from x=0, so its right edge equals its measured width.
        return view.getRight();
    }
}
