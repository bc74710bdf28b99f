/*
 * A LinearLayout that can paint a shadowed rounded rectangle behind its children and that takes
 * every touch event for itself.
 */
package com.talderex.frodo.baseproject.screenshot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 分享内容页，提供投影和圆角
 */
public class ShareContentView extends LinearLayout {

    private Paint shadowPaint;
    private int shadowColor;
    private float shadowRadius;
    private float cornerRadius;
    private Rect drawingRect;
    private RectF contentRect;

    public ShareContentView(Context context) {
        super(context);
    }

    public ShareContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shadowPaint != null && shadowRadius > 0) {
            if (drawingRect == null) {
                drawingRect = new Rect();
            }
            getDrawingRect(drawingRect);
            // The rectangle is inset by shadowRadius on every side; for a 300 x 200 view with
            // radius 10 this gives 10,10 to 290,190, leaving room for the blur.
            contentRect.top = contentRect.left = shadowRadius;
            contentRect.right = drawingRect.width() - shadowRadius;
            contentRect.bottom = drawingRect.height() - shadowRadius;

            // The shadow layer is skipped in the layout editor preview, so only the rounded fill
            // is drawn there.
            if (!isInEditMode()) {
                shadowPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
            }
            canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, shadowPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always claiming the event means no child receives any touch; events go to this view's
        // onTouchEvent.
        return true;
    }
}
