/*
 * Draws the view's image clipped to a circle or rounded rectangle, with an optional stroked
 * border, by painting a BitmapShader instead of letting ImageView draw. Each image setter turns
 * the current drawable into a bitmap. updateShader then rebuilds the shader, paints, rectangles
 * and paths from that bitmap and the view size, and calls updateMatrix to fit the bitmap with
 * center-crop math. onDraw fills the shape inside the padding and strokes the border over the
 * whole view. When needsClipping is false, as for a Rect shape with no radii, bitmap is cleared
 * and plain ImageView drawing is used.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.talderex.frodo.baseproject.R;
import com.mcxiaoke.next.utils.LogUtils;

public class CircleImageView extends FixedRatioImageView {

    /**
     * getScaleType always reports this value and setScaleType forces it, because updateMatrix does
     * its own center-crop fit whatever the ImageView scale type is.
     */
    private static final ScaleType defaultScaleType = ScaleType.CENTER_CROP;
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    /**
     * contentRect is the area inside the padding but anchored at 0,0, because onDraw translates
     * the canvas by the left and top padding before filling. viewRect covers the whole view and is
     * where the border is stroked.
     */
    private final RectF contentRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint fillPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Path borderPath = new Path();
    private final Path clipPath = new Path();

    /**
     * Per-corner radii are set only through setCornerRadii. They feed borderPath and clipPath,
     * which onDraw uses only while rectRadius is 0.
     */
    private float cornerTopLeft;
    private float cornerTopRight;
    private float cornerBottomLeft;
    private float cornerBottomRight;

    private int borderColor = 0xff000000;
    private int borderWidth = 0;

    private BitmapShader shader;
    private Bitmap bitmap;
    /**
     * ready turns true in init, after the constructor has read its attributes. A call that reaches
     * updateShader earlier only sets pendingInit, and init then rebuilds the shader once.
     */
    private boolean ready;
    private boolean pendingInit;

    private VerticalPosition verticalPosition;

    public enum Shape {
        Oval(0), Rect(1);

        Shape(int value) {
            this.value = value;
        }

        public final int value;

        /**
         * Returns null when no value matches. A null shape is handled like Oval, because
         * needsClipping returns true and onDraw takes the circle branch.
         */
        public static Shape fromValue(int value) {
            for (Shape shape : Shape.values()) {
                if (shape.value == value) {
                    return shape;
                }
            }
            return null;
        }
    }

    private Shape shape;
    private float radius;
    private float rectRadius;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read after super returns, so during the superclass constructor shape is still
     * null and counts as Oval in needsClipping.
     */
    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_border_color, 0xff000000);
        rectRadius = a.getDimensionPixelOffset(R.styleable.CircleImageView_rect_radius, 0);
        shape = Shape.fromValue(a.getInteger(R.styleable.CircleImageView_shape, Shape.Oval.value));
        verticalPosition = VerticalPosition.fromValue(a.getInteger(R.styleable.CircleImageView_vertical_pos, VerticalPosition.CENTER.value));
        a.recycle();

        init();
    }

    private void init() {
        ready = true;
        if (pendingInit) {
            updateShader();
            pendingInit = false;
        }
    }

    /**
     * Every shape, radius or border-width setter follows the same steps. If clipping is now needed
     * and no bitmap exists yet, it converts the current drawable, rebuilds the shader, then
     * schedules a redraw.
     */
    public void setShape(Shape shape) {
        this.shape = shape;
        if (needsClipping()) {
            if (bitmap == null) {
                bitmap = drawableToBitmap(getDrawable());
            }
            updateShader();
        }
        postInvalidate();
    }

    public void setRectRadius(int radius) {
        this.rectRadius = radius;
        if (needsClipping()) {
            if (bitmap == null) {
                bitmap = drawableToBitmap(getDrawable());
            }
            updateShader();
        }
        postInvalidate();
    }

    /**
     * Sets individual corner radii; clears the uniform rect radius.
     */
    public final void setCornerRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        // Clearing the uniform radius is what makes onDraw use the per-corner clipPath and
        // borderPath instead of drawRoundRect.
        this.rectRadius = 0;
        this.cornerTopLeft = topLeft;
        this.cornerTopRight = topRight;
        this.cornerBottomLeft = bottomLeft;
        this.cornerBottomRight = bottomRight;
        if (needsClipping()) {
            if (bitmap == null) {
                bitmap = drawableToBitmap(getDrawable());
            }
            updateShader();
        }
        postInvalidate();
    }

    private void updateShader() {
        if (!ready) {
            pendingInit = true;
            return;
        }

        // Without a bitmap or a size there is nothing to fit; onSizeChanged calls back here once
        // layout gives a size.
        if (bitmap == null) {
            return;
        }

        if (getImageHeight() == 0 || getImageWidth() == 0) {
            return;
        }

        this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);
        fillPaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        viewRect.set(0, 0, getImageWidth(), getImageHeight());
        // Half the border width is removed on each side so the centered stroke stays inside the
        // view. For a 100 by 80 view with a 4 pixel border the radius is min(38, 48) = 38, and the
        // stroke spans 36 to 40 pixels from the center.
        radius = Math.min((viewRect.height() - borderWidth) / 2, (viewRect.width() - borderWidth) / 2);
        contentRect.set(0, 0, getImageWidth() - getPaddingLeft() - getPaddingRight(),
                getImageHeight()  - getPaddingTop() - getPaddingBottom());

        // Path.addRoundRect takes x and y radius pairs going clockwise from top left, so each
        // corner value is repeated and bottom right comes before bottom left.
        float[] outerRadii = new float[] {
                cornerTopLeft, cornerTopLeft,
                cornerTopRight, cornerTopRight,
                cornerBottomRight, cornerBottomRight,
                cornerBottomLeft, cornerBottomLeft
        };
        borderPath.reset();
        borderPath.addRoundRect(viewRect, outerRadii, Path.Direction.CCW);
        clipPath.reset();
        clipPath.addRoundRect(contentRect, outerRadii, Path.Direction.CCW);
        updateMatrix();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        // Only the paint color depends on this value, so no shader rebuild is needed.
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        postInvalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        if (needsClipping()) {
            if (bitmap == null) {
                bitmap = drawableToBitmap(getDrawable());
            }
            updateShader();
        }
        postInvalidate();
    }

    private boolean needsClipping() {
        // Rect needs the shader path only when some radius is positive; any other shape, null
        // included, always clips.
        if (shape == Shape.Rect) {
            return rectRadius > 0 || cornerTopLeft > 0 || cornerBottomLeft > 0
                    || cornerTopRight > 0 || cornerBottomRight > 0;
        }
        return true;
    }

    Rect rect = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {
        // Falls back to ImageView drawing when there is nothing to clip or no bitmap was produced,
        // for example from a drawable with no intrinsic size.
        if (!needsClipping() || bitmap == null) {
            super.onDraw(canvas);
            return;
        }

        // The fill is drawn in padding-relative coordinates: clipped to the padded area and
        // translated so that contentRect at 0,0 lines up with it. restoreToCount undoes both
        // before the border is stroked in full-view coordinates.
        int saveCount = canvas.getSaveCount();
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(),
            getImageWidth() - getPaddingRight(), getImageHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), getPaddingTop());
        if (shape == Shape.Rect) {
            // A uniform rectRadius takes priority over the per-corner radii, both for the fill and
            // for the border.
            if (rectRadius > 0) {
              canvas.drawRoundRect(contentRect, rectRadius, rectRadius, fillPaint);
            } else {
              canvas.drawPath(clipPath, fillPaint);
            }
        } else {
            // The fill circle uses half the shorter side of the padded area. The border circle
            // below uses radius from updateShader, centered on the full view.
            canvas.drawCircle(contentRect.centerX(), contentRect.centerY(), Math.min(contentRect.width() / 2, contentRect.height() / 2), fillPaint);
        }
        canvas.restoreToCount(saveCount);

        if (borderWidth > 0) {
            if (shape == Shape.Rect) {
                if (rectRadius > 0) {
                    canvas.drawRoundRect(viewRect, rectRadius, rectRadius, borderPaint);
                } else {
                    canvas.drawPath(borderPath, borderPaint);
                }
            } else {
                canvas.drawCircle(getImageWidth() / 2, getImageHeight() / 2, radius, borderPaint);
            }
        }
    }

    private void updateMatrix() {
        // A zero size would make the scale zero or infinite, so nothing is fitted until layout
        // gives a size.
        if (bitmap == null || getImageWidth() == 0 || getImageHeight() == 0) {
            return;
        }

        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);
        int imageWidth = getImageWidth() - getPaddingLeft() - getPaddingRight();
        int imageHeight = getImageHeight() - getPaddingTop() - getPaddingBottom();

        // Compares aspect ratios by cross-multiplying. When the bitmap is relatively taller than
        // the padded area, it is scaled to the width and shifted vertically; otherwise it is
        // scaled to the height and centered horizontally. For a 100 by 200 bitmap in a 50 by 50
        // area, 200*50 >= 100*50, so the scale is 0.5 and the scaled height is 100. dy is then -25
        // for CENTER, 0 for TOP and -50 for BOTTOM.
        if (bitmap.getHeight() * imageWidth >= bitmap.getWidth() * imageHeight) {
            scale = imageWidth / (float) bitmap.getWidth();
            if (shape == Shape.Rect) {
                // Vertical position applies only to the Rect shape. Any value other than TOP or
                // CENTER, null included, aligns the bottom edges.
                if (VerticalPosition.TOP == verticalPosition) {
                    dy = 0;
                } else if (VerticalPosition.CENTER == verticalPosition) {
                    dy = (imageHeight - bitmap.getHeight() * scale) * 0.5f;
                } else {
                    dy = imageHeight - bitmap.getHeight() * scale;
                }
            } else {
                dy = (imageHeight - bitmap.getHeight() * scale) * 0.5f;
            }
        } else {
            scale = imageHeight / (float) bitmap.getHeight();
            dx = (imageWidth - bitmap.getWidth() * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // postTranslate applies after the scale, so the offsets are in view pixels and are rounded
        // to whole pixels.
        shaderMatrix.postTranslate(Math.round(dx), Math.round(dy));

        shader.setLocalMatrix(shaderMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Size is the last input updateShader waits for, so the shader and paths are rebuilt for
        // the new bounds.
        if (needsClipping()) {
            updateShader();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (needsClipping()) {
            // The bitmap is kept only while clipping is needed; a null bitmap sends onDraw down
            // the normal ImageView path.
            this.bitmap = bm;
            updateShader();
        } else {
            this.bitmap = null;
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (needsClipping()) {
            this.bitmap = drawableToBitmap(drawable);
            updateShader();
        } else {
            this.bitmap = null;
        }

    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (needsClipping()) {
            this.bitmap = drawableToBitmap(getDrawable());
            updateShader();
        } else {
            this.bitmap = null;
        }

    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (needsClipping()) {
            this.bitmap = drawableToBitmap(getDrawable());
            updateShader();
        } else {
            this.bitmap = null;
        }

    }

    /**
     * A BitmapDrawable hands back its own bitmap. A ColorDrawable is rendered into a 2 by 2
     * bitmap, which the clamped shader spreads into a solid color. Any other drawable is rendered
     * at its intrinsic size. A zero size, or an exception while creating or drawing, gives null.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(2, 2, bitmapConfig);
            } else if (drawable.getIntrinsicWidth() != 0 && drawable.getIntrinsicHeight() != 0) {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
            } else {
                return null;
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Every width used in the shape and matrix math comes from these two methods, which subclasses
     * can override.
     */
    protected int getImageWidth() {
        return getWidth();
    }

    protected int getImageHeight() {
        return getHeight();
    }

    @Override
    public ScaleType getScaleType() {
        return defaultScaleType;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The requested type is ignored: the call logs an error and re-applies CENTER_CROP.
        LogUtils.e("CircleImageView", "circleimageview cannot set scale type");
        super.setScaleType(defaultScaleType);
    }

    public void setVerticalPosition(VerticalPosition pos) {
        // Only the shader matrix depends on the position, so the paths are not rebuilt.
        // invalidate, unlike postInvalidate in the other setters, has to be called on the UI
        // thread.
        if (verticalPosition != pos) {
            verticalPosition = pos;
            updateMatrix();
            invalidate();
        }
    }

    public VerticalPosition getVerticalPosition() {
        return verticalPosition;
    }

    public enum VerticalPosition {
        TOP(0), CENTER(1), BOTTOM(2);

        VerticalPosition(int value) {
            this.value = value;
        }

        public final int value;

        /**
         * Unmatched values give null, which updateMatrix treats like BOTTOM.
         */
        public static VerticalPosition fromValue(int value) {
            for (VerticalPosition position : VerticalPosition.values()) {
                if (position.value == value) {
                    return position;
                }
            }
            return null;
        }
    }
}
