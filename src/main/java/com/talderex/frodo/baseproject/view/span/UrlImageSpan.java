/*
 * Draws an image loaded from a URL as an inline square span. The constructor converts the size
 * from dp, then starts a load into a target that holds the TextView weakly. When a bitmap arrives
 * and the hosting activity is not finishing, the span keeps weak references to the bitmap and a
 * drawable, then resets the text so the span is measured and drawn again. Until then getDrawable
 * returns an empty drawable with zero bounds, so the span takes no width.
 */
package com.talderex.frodo.baseproject.view.span;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.AppContext;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

public class UrlImageSpan extends ReplacementSpan {
    /**
     * Side length in pixels; 24 dp at density 2 gives 48.
     */
    private float size;
    /**
     * Both references are weak; getDrawable rebuilds the drawable from the bitmap if only the
     * drawable was collected.
     */
    private WeakReference<BitmapDrawable> drawableRef;
    private WeakReference<Bitmap> bitmapRef;
    /**
     * The span keeps the target strongly for its own lifetime.
     */
    private FetchBitmapTarget target;

    public UrlImageSpan(TextView textView, String url, float size) {
        this.size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
                textView.getResources().getDisplayMetrics());
        target = new FetchBitmapTarget(textView);

        ImageLoaderManager.load(url).into(target);
    }

    private void createDrawable(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(AppContext.getApplication().getResources(), bitmap);
        drawable.setBounds(0, 0, (int) size, (int) size);
        this.drawableRef = new WeakReference<>(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt
            fm) {
        // The line is made as tall as the drawable, all above the baseline (ascent = -bottom,
        // descent 0), and the width is the drawable's right edge.
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            fm.ascent = -rect.bottom;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Places the drawable's top at bottom minus the paint's font height, clamped at 0; bottom
        // 60 with font height 40 gives 20.
        float transY = bottom - (fm.descent - fm.ascent);
        if (transY < 0) {
            transY = 0;
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    private Drawable getDrawable() {
        BitmapDrawable drawable = null;
        if (drawableRef != null) {
            drawable = drawableRef.get();
            if (drawable != null) {
                return drawable;
            }
        }
        Bitmap bitmap = bitmapRef != null ? bitmapRef.get() : null;
        if (bitmap != null) {
            drawable = new BitmapDrawable(AppContext.getApplication().getResources(), bitmap);
            drawable.setBounds(0, 0, (int) size, (int) size);
            drawableRef = new WeakReference<>(drawable);
        } else {
            // Without a bitmap an empty drawable is returned; its bounds stay zero, so the span
            // measures 0 wide.
            drawable = new BitmapDrawable(AppContext.getApplication().getResources(), (Bitmap) null);
            drawableRef = new WeakReference<>(drawable);
        }
        return drawable;
    }

    /**
     * Unwraps ContextWrappers until it reaches an Activity; returns null when the chain ends
     * without one.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    class FetchBitmapTarget implements Target {
        private WeakReference<TextView> viewRef;

        FetchBitmapTarget(TextView view) {
            this.viewRef = new WeakReference<TextView>(view);
        }

        @Override
        public final void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            TextView view = viewRef.get();
            Activity activity = getActivity(view);
            // Skips the update for an activity that is finishing or for a view that was collected.
            if (activity != null && !activity.isFinishing()) {
                if (bitmap == null) {
                    return;
                }
                bitmapRef = new WeakReference<>(bitmap);
                createDrawable(bitmap);
                // Setting the text to itself makes the view measure and draw the span again, now
                // with the loaded drawable.
                view.setText(view.getText());
            }

        }

        /**
         * A failed load is ignored, and the span stays empty.
         */
        @Override
        public final void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }
}
