// Stand-in for LargeImageView (not served): shows a large image file, decoded off the main thread
// at a sample size that fits the view (no block-wise zooming).
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

/**
 * An image view that shows one bitmap, where the library's LargeImageView is a plain View that
 * draws the image's blocks itself.
 */
public class LargeImageView extends AppCompatImageView {
    private BlockImageLoader.OnImageLoadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnImageLoadListener(BlockImageLoader.OnImageLoadListener listener) {
        this.listener = listener;
    }

    public void setImage(final FileBitmapDecoderFactory factory) {
        final int maxSide = Math.max(1024, Math.max(getWidth(), getHeight()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(factory.path, bounds);
                    int sample = 1;
                    while (Math.max(bounds.outWidth, bounds.outHeight) / sample > maxSide) {
                        sample *= 2;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = sample;
                    bitmap = BitmapFactory.decodeFile(factory.path, options);
                    if (bitmap == null) {
                        error = new IllegalStateException("cannot decode " + factory.path);
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                final Exception failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            setImageBitmap(result);
                            if (listener != null) {
                                // Progress is reported once, as one block of one, just before the
                                // finish call, where the library reports it as each block loads.
                                listener.onLoadProgress(1, 1);
                                listener.onBlockImageLoadFinished();
                            }
                        } else if (listener != null) {
                            listener.onLoadFail(failure);
                        }
                    }
                });
            }
        }, "large-image").start();
    }
}
