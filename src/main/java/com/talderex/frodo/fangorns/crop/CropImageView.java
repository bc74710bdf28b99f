/*
 * Shows an image behind a fixed crop square or circle and lets the user pan and pinch it, snapping
 * back so the image covers the crop area. A layout change rebuilds the crop rect and then the base
 * matrix, which scales the image to cover the crop and places it by gravity. Gestures from the
 * detector edit a separate supplementary matrix, and the drawn matrix is base followed by
 * supplementary. On release, a scale out of range or an uncovered crop edge posts a 200 ms
 * animation back to a valid state, and getCropBitmap renders the crop square with the current
 * matrix.
 */
package com.talderex.frodo.fangorns.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.utils.UIUtils;

public class CropImageView extends AppCompatImageView implements View.OnLayoutChangeListener,
        View.OnTouchListener, OnCropGestureListener {
    private CropGestureDetector gestureDetector;
    private Rect viewRect;
    private final float[] matrixValues = new float[9];
    private RectF mappedRect;
    private RectF cropRect;
    /**
     * Fits the image to the crop area; rebuilt from scratch by updateMatrix.
     */
    private Matrix baseMatrix;
    /**
     * User pan and zoom applied on top of baseMatrix; reset whenever the image is refitted, and
     * its MSCALE_X is the zoom relative to the fitted size.
     */
    private Matrix suppMatrix;
    /**
     * Scratch target of getDrawMatrix; callers all get this same instance, so its contents change
     * on the next call.
     */
    private Matrix tempMatrix;
    private Path cropPath;
    private Path maskPath;
    private Paint overlayPaint;
    Paint borderPaint;
    /**
     * False draws a circle inscribed in cropRect; true draws cropRect itself, possibly supplied by
     * cropRectProvider.
     */
    private boolean square;
    private static final int strokeColor = Color.rgb(255, 255, 255);
    /**
     * White at alpha 204 of 255, about 80% opaque, dimming the area outside the crop.
     */
    private static final int overlayColor = Color.argb(204, 255, 255, 255);
    private int gravity;
    /**
     * Upper bound on the total draw scale; updateMatrix only raises it, to at least minScale.
     */
    private float maxScale = 3;
    /**
     * Total draw scale at which the image just covers the crop width; set by updateMatrix and
     * equal to the base scale.
     */
    private float minScale = 1;

    private static final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Focus of the most recent scale step, used as the pivot when snapping back on release and
     * then reset to 0.
     */
    private float pivotX;
    private float pivotY;
    private CropRectProvider cropRectProvider;

    /**
     * Lets callers supply the square-mode crop rect from the view's drawing rect; the returned
     * rect replaces cropRect.
     */
    public interface CropRectProvider {
        RectF computeCropRect(Rect drawRect);
    }

    public CropImageView(Context context) {
        super(context);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setUp(context);
        //关闭硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private void setUp(Context context) {
        viewRect = new Rect();
        mappedRect = new RectF();
        cropRect = new RectF();
        cropPath = new Path();
        maskPath = new Path();

        overlayPaint = new Paint();
        overlayPaint.setAntiAlias(true);
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(overlayColor);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(strokeColor);
        borderPaint.setStrokeWidth(UIUtils.dp2px(context, 1.0F));

        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        tempMatrix = new Matrix();
        addOnLayoutChangeListener(this);
        setOnTouchListener(this);
        // MATRIX scale type makes the view draw with whatever is passed to setImageMatrix, which
        // every fit, pan and zoom goes through.
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new CropGestureDetector(context);
        // The detector reports gestures back through onDrag and onScale.
        gestureDetector.listener = this;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (BaseProjectModuleApplication.debugMode) {
            Log.d("CropImageView", String.format("onLayoutChange: w=%1$d, h=%2$d, oldw=%3$d, oldh=%4$d", right - left, bottom - top, oldRight - oldLeft, oldBottom - oldTop));
        }
        // Crop rect first, since updateMatrix sizes the base scale from the crop width.
        updateCropRect();
        updateMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean hasDrawable = (getDrawable() != null);
        if (!hasDrawable) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A gesture that starts outside the displayed image is declined, so the rest of it
                // is not delivered here.
                if (!isEventInRect(getDisplayRect(), event)) {
                    return false;
                }
                return gestureDetector.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                RectF scaleRect = getDisplayRect();
                // Release or cancel is handled when it lands on the image or ends a drag or scale;
                // otherwise the event is declined.
                if (isEventInRect(scaleRect, event)
                        || gestureDetector.isDragging
                        || gestureDetector.isScaling()) {
                    Matrix display = getDrawMatrix();
                    float scale = getMatrixValue(display, Matrix.MSCALE_X);
                    if (BaseProjectModuleApplication.debugMode) {
                        Log.d("CropImageView", "currentScale=" + scale + ", mMinScale=" + minScale);
                    }

                    // Correction is needed when the image no longer covers the crop rect or the
                    // total scale is out of range.
                    if (scaleRect != null
                            && (!scaleRect.contains(cropRect)
                            || scale < minScale
                            || scale > maxScale)) {
                        float currentBaseScale = getMatrixValue(baseMatrix, Matrix.MSCALE_X);
                        float currentSuppScale = getMatrixValue(suppMatrix, Matrix.MSCALE_X);

                        float currentSuppTransX = getMatrixValue(suppMatrix, Matrix.MTRANS_X);
                        float currentSuppTransY = getMatrixValue(suppMatrix, Matrix.MTRANS_Y);

                        Matrix tweakMatrix = new Matrix(display);
                        float targetSuppScale = currentSuppScale;
                        // Scale is clamped about the last pinch pivot; since minScale equals the
                        // base scale, targetSuppScale becomes 1. Example: base 0.667 pinched down
                        // to a total of 0.5, so the tweak scales by 1.333 and targetSuppScale is
                        // 1.
                        if (scale < minScale) {
                            float currentScale = minScale / scale;
                            tweakMatrix.postScale(currentScale, currentScale, pivotX, pivotY);
                            scaleRect = mapDisplayRect(tweakMatrix);
                            targetSuppScale = minScale / currentBaseScale;
                        } else if (scale > maxScale) {
                            float currentScale = maxScale / scale;
                            tweakMatrix.postScale(currentScale, currentScale, pivotX, pivotY);
                            scaleRect = mapDisplayRect(tweakMatrix);
                            targetSuppScale = maxScale / currentBaseScale;
                        }
                        if (BaseProjectModuleApplication.debugMode) {
                            Log.d("CropImageView", "before matrix scaleRect=" + scaleRect);
                        }
                        // Each axis is checked in pairs. Example: crop left 40 and image left 90
                        // give dx of -50, moving the image left until it meets the crop edge.
                        float dx = 0;
                        if (scaleRect.left > cropRect.left) {
                            // If the left edge is outside the frame, pull it to the left edge
                            dx = cropRect.left - scaleRect.left;
                        } else if (scaleRect.right < cropRect.right) {
                            // If the right edge is outside the frame, pull it to the right edge
                            dx = cropRect.right - scaleRect.right;
                        }
                        float dy = 0;
                        if (scaleRect.top > cropRect.top) {
                            // If the top edge is outside the frame, pull it to the top edge
                            dy = cropRect.top - scaleRect.top;
                        } else if (scaleRect.bottom < cropRect.bottom) {
                            // If the bottom edge is outside the frame, pull it to the bottom edge
                            dy = cropRect.bottom - scaleRect.bottom;
                        }
                        tweakMatrix.postTranslate(dx, dy);
                        if (BaseProjectModuleApplication.debugMode) {
                            Log.d("CropImageView", "dx=" + dx + ", dy=" + dy);
                            Log.d("CropImageView", "cropRect=" + cropRect);
                            Log.d("CropImageView", "matrix scaleRect=" + scaleRect);
                            Log.d("CropImageView", "matrix display rect=" + mapDisplayRect(tweakMatrix));
                            Log.d("CropImageView", "matrix=" + tweakMatrix);
                        }
                        // Zoom back to target frame bounds
                        float targetSuppTransX = getMatrixValue(tweakMatrix, Matrix.MTRANS_X) - getMatrixValue(baseMatrix, Matrix.MTRANS_X) * targetSuppScale;
                        // Draw translation equals base translation times supplementary scale plus
                        // supplementary translation, so the supplementary translation is solved
                        // back from the tweak matrix; e.g. base tx 100, target scale 1.5 and tweak
                        // tx -20 give -20 - 150 = -170.
                        float targetSuppTransY = getMatrixValue(tweakMatrix, Matrix.MTRANS_Y) - getMatrixValue(baseMatrix, Matrix.MTRANS_Y) * targetSuppScale;
                        if (BaseProjectModuleApplication.debugMode) {
                            Log.d("CropImageView", String.format("tweak rect, currentSuppScale=%1$s, targetSuppScale=%2$s", currentSuppScale, targetSuppScale));
                            Log.d("CropImageView", String.format("tweak rect, currentSuppTransX=%1$s, targetTransX=%2$s", currentSuppTransX, targetSuppTransX));
                            Log.d("CropImageView", String.format("tweak rect, currentSuppTransY=%1$s, targetTransY=%2$s", currentSuppTransY, targetSuppTransY));
                        }
                        // Animates from the current supplementary values to the targets; the pivot
                        // is cleared so a later snap-back uses a new pinch focus or else the
                        // origin.
                        post(new AnimatedZoomRunnable(currentSuppScale, targetSuppScale, currentSuppTransX, targetSuppTransX, currentSuppTransY, targetSuppTransY, pivotX, pivotY));
                        pivotX = 0;
                        pivotY = 0;
                    }
                    // The release still reaches the detector after any snap-back is posted.
                    return gestureDetector.onTouchEvent(event);
                }
                return false;
            default:
                // Move and pointer events go straight to the detector.
                return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * 手势的位置是否在rect之内
     */
    private static boolean isEventInRect(RectF rect, MotionEvent event) {
        // Without a drawable there is no display rect, so nothing counts as inside.
        if (rect == null) {
            return false;
        }
        return rect.contains(event.getX(), event.getY());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!cropPath.isEmpty()) {
            canvas.save();
            maskPath.reset();
            // Even-odd fill of the view rect plus the crop path leaves the crop area unfilled, so
            // only its surroundings are dimmed.
            maskPath.addRect(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom, Path.Direction.CW);
            maskPath.addPath(cropPath);
            maskPath.setFillType(Path.FillType.EVEN_ODD);
            canvas.drawPath(maskPath, overlayPaint);
            canvas.restore();
            // Border is stroked on top of the overlay.
            canvas.drawPath(cropPath, borderPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the drawable runs the overridden setImageDrawable, whose updateMatrix returns
        // early on null.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageResource(int resId) {
        // Each image setter refits from scratch, discarding any pan or zoom.
        super.setImageResource(resId);
        updateMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        if (BaseProjectModuleApplication.debugMode) {
            Log.d("CropImageView", "updateMatrix, drawable=" + drawable + ", cropRect=" + cropRect);
        }
        // cropRect is null only when a provider has returned null.
        if (drawable == null || cropRect == null) {
            return;
        }
        baseMatrix.reset();
        suppMatrix.reset();

        float width = cropRect.width();
        int vwidth = getViewWidth();
        int vheight = getViewHeight();
        int dwidth = drawable.getIntrinsicWidth();
        int dheight = drawable.getIntrinsicHeight();

        // The larger ratio makes the image's shorter side equal the crop width, so it covers the
        // crop. Example: crop 1000 and image 2000x1500 give max(0.5, 0.667) = 0.667, a 1333x1000
        // image.
        float minScale = Math.max(width / dwidth, width / dheight);
        maxScale = Math.max(maxScale, minScale);
        this.minScale = minScale;
        if (BaseProjectModuleApplication.debugMode) {
            Log.d("CropImageView", "maxScale=" + maxScale + ", minScale=" + this.minScale);
        }
        baseMatrix.setScale(minScale, minScale);
        float dx;
        float dy;
        // gravity 0: center both ways, 1: center horizontally and align top
        if (gravity == 0) {
            dx = (vwidth - dwidth * minScale) / 2;
            dy = (vheight - dheight * minScale) / 2;
        } else if (gravity == 1) {
            dx = (vwidth - dwidth * minScale) / 2;
            dy = 0;
        } else {
            // Any other gravity places the image at the top-left.
            dx = 0;
            dy = 0;
        }

        baseMatrix.postTranslate(dx, dy);

        // suppMatrix is identity here, so the drawn matrix is just the fit.
        setImageMatrix(getDrawMatrix());
    }

    /**
     * Snap-back step run once per frame: scale and translation move from the start values to the
     * targets over 200 ms, then a final pass closes any remaining edge gap.
     */
    class AnimatedZoomRunnable implements Runnable {
        private final long startTime;
        private final float targetScale;
        private final float startScale;
        private final float focalX, focalY;
        private final float startTransX, startTransY;
        private final float targetTransX, targetTransY;

        public AnimatedZoomRunnable(final float currentScale,
                                    final float targetScale, final float currentTransX,
                                    final float targetTransX, final float currentTransY,
                                    final float targetTransY, final float focalX,
                                    final float focalY) {
            this.focalX = focalX;
            this.focalY = focalY;
            startTime = System.currentTimeMillis();
            this.startScale = currentScale;
            this.targetScale = targetScale;
            this.startTransX = currentTransX;
            this.targetTransX = targetTransX;
            this.startTransY = currentTransY;
            this.targetTransY = targetTransY;
        }

        @Override
        public void run() {
            float t = interpolate();

            float scale = startScale + (t * (targetScale - startScale));
            // Ratio from the current supplementary scale to this frame's scale, so postScale lands
            // exactly on it about the focal point.
            float deltaScale = scale / getMatrixValue(suppMatrix, Matrix.MSCALE_X);

            suppMatrix.postScale(deltaScale, deltaScale, focalX, focalY);
            // Scaling about the focal point also shifts the translation; the next step overrides
            // that shift by moving the translation to the interpolated value.
            float currentTransX = getMatrixValue(suppMatrix, Matrix.MTRANS_X);
            float currentTransY = getMatrixValue(suppMatrix, Matrix.MTRANS_Y);

            // Deals with translate ...
            float deltaTransX = (startTransX + t * (targetTransX - startTransX)) - currentTransX;
            float deltaTransY = (startTransY + t * (targetTransY - startTransY)) - currentTransY;
            suppMatrix.postTranslate(deltaTransX, deltaTransY);
            setImageMatrix(getDrawMatrix());

            if (t < 1f) {
                // We haven't hit our target scale yet, so post ourselves
                // again
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Platforms without postOnAnimation fall back to a fixed 16 ms delay, about
                    // one frame at 60 fps.
                    postOnAnimation(this);
                } else {
                    postDelayed(this, 16L);
                }
                return;
            }
            if (BaseProjectModuleApplication.debugMode) {
                Log.d("CropImageView", "anmiation end, target matrix:" + suppMatrix);
                Log.d("CropImageView", "animation end, display matrix:" + getDrawMatrix());
                Log.d("CropImageView", "anmiation end, display rect:" + getDisplayRect());
            }
            // The final matrix is checked against the crop edges with the same rules as onTouch,
            // and any gap is closed without animation.
            RectF displayRect = getDisplayRect();
            if (displayRect != null) {
                float deltaX = 0;
                if (displayRect.left > cropRect.left) {
                    // If the left edge is outside the frame, pull it to the left edge
                    deltaX = cropRect.left - displayRect.left;
                } else if (displayRect.right < cropRect.right) {
                    // If the right edge is outside the frame, pull it to the right edge
                    deltaX = cropRect.right - displayRect.right;
                }
                float deltaY = 0;
                if (displayRect.top > cropRect.top) {
                    // If the top edge is outside the frame, pull it to the top edge
                    deltaY = cropRect.top - displayRect.top;
                } else if (displayRect.bottom < cropRect.bottom) {
                    // If the bottom edge is outside the frame, pull it to the bottom edge
                    deltaY = cropRect.bottom - displayRect.bottom;
                }
                suppMatrix.postTranslate(deltaX, deltaY);
                setImageMatrix(getDrawMatrix());
            }

        }

        private float interpolate() {
            // Elapsed time over 200 ms, clamped to 1 before easing; e.g. 100 ms gives 0.5, which
            // the accelerate-decelerate curve keeps at 0.5.
            float t = 1f * (System.currentTimeMillis() - startTime) / 200;
            t = Math.min(1f, t);
            t = interpolator.getInterpolation(t);
            return t;
        }
    }

    /**
     * postConcat applies suppMatrix after baseMatrix, so user pans and zooms act in view
     * coordinates on the fitted image; returns the shared tempMatrix.
     */
    private Matrix getDrawMatrix() {
        tempMatrix.set(baseMatrix);
        tempMatrix.postConcat(suppMatrix);
        return tempMatrix;
    }

    /**
     * Crop side is the view width minus horizontal padding, centred in the drawing rect. Example:
     * a 1080x1500 view with 40 padding each side gives side 1000 and cropRect (40, 250, 1040,
     * 1250).
     */
    private void updateCropRect() {
        getDrawingRect(viewRect);
        float cropRectWidth = viewRect.width() - getPaddingLeft() - getPaddingRight();
        float deltaX = cropRectWidth * 0.5f;
        cropRect.left = viewRect.centerX() - deltaX;
        cropRect.right = viewRect.centerX() + deltaX;
        // The half-width also sets the vertical extent, so the rect is square whatever the view
        // height.
        cropRect.top = viewRect.centerY() - deltaX;
        cropRect.bottom = viewRect.centerY() + deltaX;
        if (BaseProjectModuleApplication.debugMode) {
            Log.d("CropImageView", "get drawing rect=" + viewRect);
        }
        cropPath.reset();
        if (square) {
            if (cropRectProvider != null) {
                // The provider's rect replaces the field object, so a rect returned earlier by
                // getCropRect is no longer the live one.
                cropRect = cropRectProvider.computeCropRect(viewRect);
            }
            cropPath.addRect(cropRect, Path.Direction.CW);
        } else {
            // Circle radius is the half-width, inscribed in the computed square, and no provider
            // is consulted.
            cropPath.addCircle(cropRect.centerX(), cropRect.centerY(), deltaX, Path.Direction.CW);
        }
    }

    private int getViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getViewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public final void onDrag(float dx, float dy) {
        // Pans accumulate with no bounds check; limits are applied only on release.
        suppMatrix.postTranslate(dx, dy);
        setImageMatrix(getDrawMatrix());
    }

    @Override
    public final void onScale(float scaleFactor, float focusX, float focusY) {
        // Pivot is recorded even for a factor of 1, so the release uses the latest focus.
        pivotX = focusX;
        pivotY = focusY;
        if (scaleFactor == 1f) {
            return;
        }
        // Zoom is unbounded during the gesture; onTouch clamps it to the range on release.
        suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        setImageMatrix(getDrawMatrix());
    }

    private float getMatrixValue(Matrix matrix, int whichValue) {
        // Fills the shared matrixValues buffer, so read the value before the next call.
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    /**
     * Maps the drawable's intrinsic bounds into the shared mappedRect, so each call overwrites the
     * rect returned by the previous one; null without a drawable.
     */
    private RectF mapDisplayRect(Matrix matrix) {
        Drawable d = getDrawable();
        if (d != null) {
            mappedRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(mappedRect);
            return mappedRect;
        }

        return null;
    }

    private RectF getDisplayRect() {
        return mapDisplayRect(getDrawMatrix());
    }

    /**
     * Bitmap side is the crop width truncated to int; in circle mode no circular clip is applied.
     */
    public Bitmap getCropBitmap() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        int length = (int) cropRect.width();
        Bitmap bitmap = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // ImageView draws its matrix content offset by the padding, so shifting by padding minus
        // crop origin puts the crop rect's top-left at the bitmap origin before the draw matrix
        // applies.
        canvas.translate(getPaddingLeft() - cropRect.left, getPaddingTop() - cropRect.top);
        canvas.concat(getDrawMatrix());
        drawable.draw(canvas);
        return bitmap;
    }

    public RectF getCropRect() {
        // Live field, not a copy; layout changes alter it and a provider can replace it.
        return cropRect;
    }

    public float getSuppScale() {
        // User zoom relative to the fitted size; 1 right after a refit.
        return getMatrixValue(suppMatrix, Matrix.MSCALE_X);
    }

    public void setSquare(boolean square) {
        // Rebuilds crop rect and path at once; the base matrix follows on the next updateMatrix
        // from a layout change or an image set.
        this.square = square;
        updateCropRect();
    }

    public void setImageGravity(int gravity) {
        // Refits immediately, resetting pan and zoom.
        this.gravity = gravity;
        updateMatrix();
    }

    public void setCropPathProvider(CropRectProvider cropRectProvider) {
        // Consulted only in square mode, on the next updateCropRect.
        this.cropRectProvider = cropRectProvider;
    }
}
