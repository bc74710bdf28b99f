/*
 * Shows an image scaled to fill the view width, never shorter than a minimum height and cropped to
 * a maximum height, and can make its own measured height follow the scaled image. updateItemData
 * is the entry point: reset clears the previous state, then the matrix is computed from the known
 * item size, either now or on the next pre-draw if the view is not yet measured, and the image
 * loader is asked for the picture. When a bitmap arrives through setImageBitmap or
 * setImageDrawable, calculateMatrix reports its size to the optional callback and recomputes the
 * matrix. doCalculateMatrix stores the resulting height in mAdjustHeight, which onMeasure applies
 * when resizing is on.
 */
package com.talderex.richeditview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import com.talderex.richeditview.ImageLoader;
import com.talderex.richeditview.R;
import com.talderex.richeditview.RichEditLogUtils;

public class AdjustImageView extends AppCompatImageView {

    private static final String TAG = "AdjustImageView";
    /**
     * Cleared by reset, so a callback set before updateItemData is dropped and must be set
     * afterwards.
     */
    private BitmapLoadCallback mLoadCallback;
    private int mMinHeight;
    private int mMaxHeight;
    /**
     * Scaled image height in pixels, capped at mMaxHeight. reset starts it at mMinHeight, and
     * onMeasure reads it only when mResizeView is true.
     */
    private int mAdjustHeight;
    private boolean mResizeView;

    public void setBitmapLoadCallback(BitmapLoadCallback callback) {
        mLoadCallback = callback;
    }

    public interface BitmapLoadCallback {
        void onBitmapLoaded(int bmWidth, int bmHeight);
    }

    public AdjustImageView(Context context) {
        super(context);
        init(context);
    }

    public AdjustImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdjustImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mMinHeight = context.getResources().getDimensionPixelSize(R.dimen.rd__drag_image_height);
        mMaxHeight = context.getResources().getDimensionPixelSize(R.dimen.rd__max_image_height);
        // The MATRIX scale type makes the view draw with the matrix built in doCalculateMatrix
        // instead of fitting the image itself.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null) {
            if (RichEditLogUtils.isDebug()) {
                RichEditLogUtils.d(TAG, "setImageBitmap, bmWidth=" + bm.getWidth() + ", bmHeight=" + bm.getHeight());
            }
            calculateMatrix(bm);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            if (RichEditLogUtils.isDebug()) {
                RichEditLogUtils.d(TAG, "setImageDrawable, drawable=" + drawable + ", dwWidth=" + drawable.getIntrinsicWidth()
                        + ", dwHeight=" + drawable.getIntrinsicHeight());
            }
            if (drawable instanceof BitmapDrawable) {
                Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
                if (bm != null) {
                    if (RichEditLogUtils.isDebug()) {
                        RichEditLogUtils.d(TAG, "setImageDrawable, bmWidth=" + bm.getWidth() + ", bmHeight=" + bm.getHeight());
                    }
                    calculateMatrix(bm);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mResizeView) {
            // Keeps the measured width and replaces the height, but never goes below the suggested
            // minimum height.
            int height = Math.max(getSuggestedMinimumHeight(), mAdjustHeight);
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    private void calculateMatrix(Bitmap bm) {
        int bmWidth = bm.getWidth();
        int bmHeight = bm.getHeight();
        // The callback sees the bitmap's own size before the matrix is recomputed from it.
        if (mLoadCallback != null) {
            mLoadCallback.onBitmapLoaded(bmWidth, bmHeight);
        }
        doCalculateMatrix(bmWidth, bmHeight);
    }

    private void doCalculateMatrix(int bmWidth, int bmHeight) {
        int viewWidth = getMeasuredWidth();
        if (RichEditLogUtils.isDebug()) {
            RichEditLogUtils.d(TAG, "doCalculateMatrix, viewWidth=" + viewWidth + ", bmWidth=" + bmWidth + ", bmHeight="
                    + bmHeight);
        }
        // Before the first measure the width is 0 and no scale can be formed, so the matrix and
        // mAdjustHeight are left as they are.
        if (viewWidth == 0) return;

        // The larger ratio wins, so the image fills the width and is at least mMinHeight tall. For
        // example, width 1000 and a 500x200 bitmap with mMinHeight 300 give max(2.0, 1.5) = 2.0.
        float scale = Math.max((float)viewWidth / bmWidth, (float) mMinHeight / bmHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);

        // Centres the image horizontally. dx is 0 when the width decides the scale, and negative
        // when the height ratio makes the image wider than the view.
        float dx = (viewWidth - bmWidth * scale) / 2;
        float dy = 0;
        float adjustHeight = bmHeight * scale;
        // Too-tall images are cropped around their centre. With mMaxHeight 600 and a scaled height
        // of 800, dy = (600 - 800) / 2 = -100 and the height is capped at 600.
        if (adjustHeight > mMaxHeight) {
            dy = (mMaxHeight - adjustHeight) / 2;
            adjustHeight = mMaxHeight;
        }

        if (RichEditLogUtils.isDebug()) {
            RichEditLogUtils.d(TAG, "scale=" + scale + ", dx=" + dx + ", dy=" + dy + ", adjustHeight=" + adjustHeight);
        }

        mAdjustHeight = (int) adjustHeight;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    public void updateItemData(final String uri, final int itemBitmapWidth, final int itemBitmapHeight, final ImageLoader imageLoader,
                               boolean resizeView) {
        // Clears the state left by a previous item, which matters when the view is reused for
        // another image.
        reset();
        mResizeView = resizeView;

        int viewWidth = getMeasuredWidth();
        // A width of 0 means the view has not been measured yet, so the work waits for the first
        // pre-draw pass.
        if (viewWidth == 0) {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (getViewTreeObserver().isAlive()) {
                        // Removes itself so the deferred work runs only once per call.
                        getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    // A non-positive known size skips the preset, and the matrix then comes only
                    // from the loaded bitmap.
                    if (itemBitmapWidth > 0 && itemBitmapHeight > 0) {
                        doCalculateMatrix(itemBitmapWidth, itemBitmapHeight);
                        // mAdjustHeight changed after the measure that produced the width, so
                        // another layout is needed for onMeasure to apply it.
                        requestLayout();
                    }
                    loadImage(uri, getWidth(), imageLoader);
                    // Returning true lets the current frame draw.
                    return true;
                }

            });
        } else {
            if (itemBitmapWidth > 0 && itemBitmapHeight > 0) {
                doCalculateMatrix(itemBitmapWidth, itemBitmapHeight);
            }

            loadImage(uri, viewWidth, imageLoader);
        }
    }

    private void reset() {
        mAdjustHeight = mMinHeight;
        setImageMatrix(null);
        setBitmapLoadCallback(null);
        requestLayout();
    }

    private void loadImage(String uri, int viewWidth, ImageLoader imageLoader) {
        if (RichEditLogUtils.isDebug()) {
            RichEditLogUtils.d(TAG, "loadImage uri=" + uri + ", width=" + viewWidth + ", height=" + mMaxHeight);
        }
        if (imageLoader != null) {
            // The loader is asked for an image bounded by the view width and mMaxHeight, and is
            // given this view as its target.
            imageLoader.load(getContext(), viewWidth, mMaxHeight, uri, this);
        } else {
            // Without a loader, the default drawable is shown.
            setImageResource(R.drawable.rd__default_image);
        }
    }
}
