/*
 * Paints the bitmap as a repeating texture clipped to an oval that fills the drawable's bounds.
 * onBoundsChange keeps the oval rectangle current, and alpha and color filter state both live on
 * the one Paint.
 */
package com.talderex.frodo.baseproject.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws an oval filling the bounds, painted with the bitmap repeated as a tiled texture.
 */
public class CurveAndTiledDrawable extends Drawable {

    private final RectF bounds = new RectF();
    private final BitmapShader shader;
    private final Paint paint;

    public CurveAndTiledDrawable(Bitmap bitmap) {
        // With no local matrix the tiles are anchored at the canvas origin, not at the bounds'
        // corner, so moving the bounds slides the oval over a fixed pattern.
        shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The oval fills the new bounds at their position on the canvas.
        this.bounds.set(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(bounds, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(int color, PorterDuff.Mode mode) {
        super.setColorFilter(color, mode);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public ColorFilter getColorFilter() {
        return paint.getColorFilter();
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the oval stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
