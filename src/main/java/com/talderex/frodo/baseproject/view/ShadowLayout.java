/*
 * Frame layout that draws a soft shadow behind its children. Attributes set the corner radius,
 * blur radius, offset and color. init pads the layout so children sit inside the shadow margin,
 * and onSizeChanged computes the rounded rectangle that casts the shadow. onDraw paints that
 * rectangle with a transparent fill and a shadow layer before the children draw.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.talderex.frodo.baseproject.R;

/**
 * 带阴影的布局
 */
public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private float cornerRadius; // 圆角
    private float shadowRadius; // 阴影模糊程度
    private float shadowDx, shadowDy; // 阴影偏移

    private int shadowColor; // 阴影颜色

    private Paint shadowPaint; // 画笔
    private RectF contentRect; // 内容区域

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // A zero or negative size leaves contentRect as it was.
        if (width <= 0 || height <= 0)
            return;

        float pRadius = shadowRadius;
        float dx = shadowDx;
        float dy = shadowDy;
        // The rectangle is inset by the blur radius, then by the absolute offset on both opposite
        // sides whatever the offset's sign, so the shifted shadow still fits in the view; for
        // example 100x60 with radius 8, dx 0 and dy -4 gives (8, 12, 92, 48).
        contentRect.set(pRadius, pRadius,
                width - pRadius, height - pRadius);

        if (dy > 0) {
            contentRect.top += dy;
            contentRect.bottom -= dy;
        } else if (dy < 0) {
            contentRect.top += Math.abs(dy);
            contentRect.bottom -= Math.abs(dy);
        }

        if (dx > 0) {
            contentRect.left += dx;
            contentRect.right -= dx;
        } else if (dx < 0) {
            contentRect.left += Math.abs(dx);
            contentRect.right -= Math.abs(dx);
        }
    }

    private void init(Context context, AttributeSet attributeSet) {
        // 获取属性配置
        readAttributes(context, attributeSet);

        contentRect = new RectF();
        // Padding equals the shadow margin, the blur radius plus the absolute offset on each axis,
        // truncated to whole pixels, so children are laid out inside the area kept for the shadow.
        int leftPadding = (int) (shadowRadius + Math.abs(shadowDx));
        int topPadding = (int) (shadowRadius + Math.abs(shadowDy));
        setPadding(leftPadding, topPadding, leftPadding, topPadding);

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        // The fill is transparent, so only the shadow layer set in onDraw shows.
        shadowPaint.setColor(Color.TRANSPARENT);

        // Hardware-accelerated canvases on older Android versions draw a paint's shadow layer only
        // for text, so this view renders in software to get the shape's shadow.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // FrameLayout skips onDraw by default; this turns it on so the shadow is painted.
        setWillNotDraw(false);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = obtainTypedArray(context, attributeSet, R.styleable.ShadowLayout);
        if (typedArray == null) {
            return;
        }
        try {
            cornerRadius = typedArray.getDimension(R.styleable.ShadowLayout_sl_cornerRadius, 0f);
            shadowRadius = typedArray.getDimension(R.styleable.ShadowLayout_sl_shadowRadius, 0f);
            shadowDx = typedArray.getDimension(R.styleable.ShadowLayout_sl_dx, 0f);
            shadowDy = typedArray.getDimension(R.styleable.ShadowLayout_sl_dy, 0f);

            // The color defaults to the default_shadow_color resource.
            shadowColor = typedArray.getColor(R.styleable.ShadowLayout_sl_shadowColor, ContextCompat.getColor(context, R.color.default_shadow_color));
        } finally {
            typedArray.recycle();
        }
    }

    private static TypedArray obtainTypedArray(Context context, AttributeSet attributeSet, int[] attr) {
        return context.obtainStyledAttributes(attributeSet, attr, 0 , 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            // In the layout editor no shadow layer is set, so the transparent rectangle draws
            // nothing visible.
            shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
        // Children draw later in dispatchDraw, so they appear over the shadow.
        canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, shadowPaint);
        super.onDraw(canvas);
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // Zero minimum sizes keep a background drawable from imposing its own size on measurement.
        return 0;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return 0;
    }
}
