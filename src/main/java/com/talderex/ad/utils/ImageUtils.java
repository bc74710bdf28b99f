/*
 * Maps a URL to a cache file location and decodes or shrinks bitmaps. The file name is
 * Utils.getMD5String of the URL plus ".png", placed either in the FileCache file directory or in
 * its image temp directory. getImageFile wraps the first path in a File, and scaleBitmap works on
 * a bitmap such as the one decodeBitmapFromResource returns.
 */
package com.talderex.ad.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

public class ImageUtils {

    private static final String TAG = "ImageUtils";

    private static final String IMAGE_SUFFIX = ".png";

    /**
     * Returns null for a null or empty URL, so getImageFile also returns null; otherwise it joins
     * the directory, the separator and the hashed name.
     */
    public static String getImageFilePath(Context context, String url) {
        String path = null;
        if (!TextUtils.isEmpty(url)) {
            String cacheDir = FileCache.getFileDir(context);
            String fileName = Utils.getMD5String(url) + IMAGE_SUFFIX;
            path = String.format("%s%s%s", cacheDir, File.separator, fileName);
        }
        return path;
    }

    public static File getImageFile(Context context, String url) {
        String filePath = getImageFilePath(context, url);
        File file = null;
        if (!TextUtils.isEmpty(filePath)) {
            file = new File(filePath);
        }
        return file;
    }

    /**
     * Built the same way as getImageFilePath but under FileCache.getImageTempDir, so for a given
     * hash the two paths differ only by directory.
     */
    public static String getTempFilePath(Context context, String url) {
        String path = null;
        if (!TextUtils.isEmpty(url)) {
            String cacheDir = FileCache.getImageTempDir(context);
            String fileName = Utils.getMD5String(url) + IMAGE_SUFFIX;
            path = String.format("%s%s%s", cacheDir, File.separator, fileName);
        }
        return path;
    }

    /**
     * Decodes the whole file at full size (sample size 1); BitmapFactory returns null when the
     * file is missing or cannot be decoded, and then the log is skipped.
     */
    public static Bitmap decodeBitmapFromResource(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            L.d(TAG, "decode bitmap, source bitmap width=" + bitmap.getWidth() + ", height=" + bitmap.getHeight());
        }
        return bitmap;
    }

    /**
     * Uses the larger of the two shrink ratios, so the result covers the bounds rather than
     * fitting inside them: 1000x500 into 400x400 gives ratios 0.4 and 0.8, picks 0.8 and yields
     * 800x400. When either ratio is 1 or more, the source itself is returned unscaled; scaled
     * sizes are truncated by the int cast.
     */
    public static Bitmap scaleBitmap(Bitmap source, int maxWidth, int maxHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        float ratio = Math.max((float) maxWidth / (float) width, (float) maxHeight / (float) height);
        Bitmap bitmap;
        if (ratio >= 1.0f) {
            bitmap = source;
        } else {
            width = (int) (width * ratio);
            height = (int) (height * ratio);
            bitmap = Bitmap.createScaledBitmap(source, width, height, false);
        }
        if (bitmap != null) {
            L.d(TAG, "scale bitmap, ratio=" + ratio + ", dest bitmap width=" + bitmap.getWidth() + ", height=" + bitmap.getHeight());
        }
        return bitmap;
    }
}
