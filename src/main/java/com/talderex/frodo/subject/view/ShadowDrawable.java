/*
 * Draws a rounded rectangle with a transparent fill, so only the blur from the paint's shadow
 * layer is visible. The rectangle is inset by the shadow radius on each side, which keeps the blur
 * within the drawable's area.
 */
package com.talderex.frodo.subject.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ShadowDrawable extends Drawable {

    Paint paint;
    RectF bounds;

    int shadowColor;
    int shadowRadius;
    int cornerRadius;

    public ShadowDrawable(int colorId, int radius, int corner) {
        shadowColor = colorId;
        shadowRadius = radius;
        cornerRadius = corner;
        bounds = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // With this transparent fill, the only visible output is the shadow layer added in draw.
        paint.setColor(Color.TRANSPARENT);
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        // Coordinates start at zero and use only the width and height of getBounds(); a shadow
        // radius of 10 on 100 x 60 bounds gives a rectangle from 10 to 90 across and 10 to 50
        // down.
        bounds.left = shadowRadius;
        bounds.top = shadowRadius;
        bounds.right = getBounds().width()- shadowRadius;
        bounds.bottom = getBounds().height()-shadowRadius;

        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter cf) {}

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
