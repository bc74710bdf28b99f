package com.talderex.movie.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers of the older screens: a map marker with a number drawn on it, and saving a bitmap
 * to a shareable file.
 */
public class ImageUtils {

    /** A copy of the marker with the text drawn centred in its upper part (the pin's head). */
    public static Bitmap merge(Bitmap marker, String text) {
        Bitmap result = marker.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(result.getWidth() / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float y = result.getHeight() * 0.4f + bounds.height() / 2f;
        canvas.drawText(text, result.getWidth() / 2f, y, paint);
        return result;
    }

    /** Writes the bitmap as a JPEG into the app's external cache (or cache) folder. */
    public static File saveBitmapToFile(Context context, Bitmap bitmap) throws IOException {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file;
    }

    /** The bitmap as PNG bytes (WeChat thumbnails); recycles it when asked. */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
