package com.talderex.frodo.subject.structure.mine;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The time line left of a "mine" row: a vertical line of lineWidth in the middle of a column
 * width wide, over the whole height of the row.
 */
public class MineLeftDividerDrawable extends Drawable {
    private final int width;
    private final int lineWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MineLeftDividerDrawable(int width, int lineWidth, int color) {
        this.width = width;
        this.lineWidth = lineWidth;
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float left = bounds.left + (width - lineWidth) / 2f;
        canvas.drawRect(left, bounds.top, left + lineWidth, bounds.bottom, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
