/*
 * Fills its bounds with a rounded rectangle that has two round notches, one in the top edge and
 * one in the bottom edge, at the same x position. onBoundsChange rebuilds the notch circles, and
 * draw paints everywhere outside them.
 */
package com.talderex.frodo.fangorns.template;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

public class ClipBackgroundDrawable extends Drawable {

    private Paint paint;
    private int cornerRadius;
    private RectF bounds;
    private int circleRadius;
    private Path clipPath;
    private int circleInset;

    /**
     * @param color        fill color
     * @param cornerRadius corner radius
     * @param circleRadius radius of the circles cut out of the top and bottom edges
     * @param circleInset  distance of the circles' centres from the right edge
     */
    public ClipBackgroundDrawable(int color, int cornerRadius, int circleRadius, int circleInset) {
        this.cornerRadius = cornerRadius;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        this.paint.setColor(color);
        this.circleRadius = circleRadius;
        this.circleInset = circleInset;
        bounds = new RectF();
        clipPath = new Path();
    }

    @Override
    public void draw(Canvas canvas) {
        // Save and restore keep the clip from affecting later drawing on the same canvas.
        canvas.save();
        // DIFFERENCE removes the circles; each circle straddles an edge, so half a disc is cut
        // from the fill.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners and notches leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Cleared first so circles from earlier bounds don't build up.
        clipPath.reset();

        if (bounds == null) {
            bounds = getBounds();
        }

        this.bounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        // Notches need a positive radius and an inset smaller than the width. Example: bounds
        // 0,0,300,100 with inset 60 and radius 10 gives circles at (240,0) and (240,100).
        if (circleRadius > 0 && circleInset < bounds.width()) {
            clipPath.addCircle((float) (bounds.right - circleInset), (float) bounds.top, circleRadius, Path.Direction.CW);
            clipPath.addCircle((float) (bounds.right - circleInset), (float) bounds.bottom, circleRadius, Path.Direction.CW);
        }
    }
}
