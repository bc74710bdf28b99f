/*
 * Helpers that write bitmaps to files, make square share thumbnails, decode images at reduced size
 * with their EXIF orientation applied, and draw views or overlays into new bitmaps. Upload
 * compression starts at compressUriToFile or compressUriByType, which name an output file through
 * createImageFile and hand off to compressToFileWithFormat (directly or via compressToFile). That
 * method decodes through decodeFileScaled and decodeBitmapWithRotation, which reads orientation
 * with getExifOrientation and getExifRotationDegrees. Sharing pairs getShareImageFile with
 * saveBitmap, and thumbnails go through createScaledThumbnail and cropToSquare. Every method is
 * static and keeps no state between calls.
 */
package com.talderex.frodo.baseproject.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.MimeUtils;
import com.talderex.frodo.utils.UIUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    static final Pair<Integer, Integer> THIRTY_PERCENT_BLACK_PAIR = new Pair<>(240, R.color.thirty_percent_black);
    static final Pair<Integer, Integer> TWENTY_PERCENT_BLACK_PAIR = new Pair<>(225, R.color.twenty_percent_black);
    static final Pair<Integer, Integer> TEN_PERCENT_BLACK_PAIR = new Pair<>(210, R.color.ten_percent_black);
    static final Pair<Integer, Integer> WHITE_TRANSPARENT_20_PAIR = new Pair<>(20, R.color.white_transparent_20);

    /**
     * When given an Activity, it first asks PermissionUtils for storage permission with request
     * code 123 and throws a bare IOException if that returns false; any other Context skips the
     * check. If the target file exists and cannot be deleted, that existing file is returned
     * without writing anything new.
     */
    public static File saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format,
                                  String filename, String extension)
            throws IOException {
        if (context instanceof Activity && !PermissionUtils.requestStoragePermission((Activity) context, 123)) {
            throw new IOException();
        }

        File file = getShareImageFile(context, filename, extension);
        if (file.exists()) {
            if (!file.delete()) {
                return file;
            }
        }

        FileOutputStream fos = new FileOutputStream(file);
        try {
            // Quality 95 applies to lossy formats; PNG ignores the quality value.
            bitmap.compress(format, 95, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        return file;
    }

    /**
     * Returns false for a null file, for an existing file that cannot be deleted, or for an
     * IOException while opening, flushing or closing. A true result means those stream steps
     * finished without an IOException.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, Bitmap.CompressFormat format, File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            if (!file.delete()) {
                return false;
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(format, 95, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only builds the File; nothing is created on disk apart from the folder. With external
     * storage mounted, the file goes into a "Douban" folder under the public Pictures directory,
     * or into the app's external cache directory if that folder cannot be made. Otherwise it goes
     * into the internal cache directory. The name is filename + "." + extension; for example,
     * ("poster", "jpg") gives poster.jpg.
     */
    public static File getShareImageFile(Context context, String filename, String extension) {
        File file;
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Douban");
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    dir = context.getExternalCacheDir();
                }
            }
            file = new File(dir, filename + "." + extension);
        } else {
            file = new File(context.getCacheDir(), filename + "." + extension);
        }
        return file;
    }

    public static Bitmap createThumbnail(Context context, Bitmap bitmap) {
        // Same as the small 100x100 variant of createScaledThumbnail.
        return createScaledThumbnail(context, bitmap, false);
    }

    /**
     * A null or recycled bitmap is replaced by the decoded ic_logo_share drawable before cropping.
     * This is what lets cropToSquare, which returns null for a recycled bitmap, always get a
     * usable one. The result is the centred square scaled with filtering to 400x400 when isLarge
     * is set, else 100x100. The caller's bitmap is not recycled.
     */
    public static Bitmap createScaledThumbnail(Context context, Bitmap bitmap, boolean isLarge) {
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo_share);
        }
        if (isLarge) {
            return Bitmap.createScaledBitmap(cropToSquare(bitmap), 400, 400, true);
        } else {
            return Bitmap.createScaledBitmap(cropToSquare(bitmap), 100, 100, true);
        }
    }

    public static byte[] bitmapToPngBytes(Context context, Bitmap bitmap) {
        // The bytes always come from the 100x100 thumbnail. Because the format is PNG, the 85
        // quality value has no effect and the encoding is lossless.
        bitmap = createScaledThumbnail(context, bitmap, false);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 85, baos);
        return baos.toByteArray();
    }

    /**
     * Keeps a centred square whose side is the shorter edge. For example, with a 300x200 bitmap
     * the side is 200, cropW is (300-200)/2 = 50, and cropH is (200-300)/2 = -50, which is clamped
     * to 0. The crop therefore covers x 50..250 and the full height.
     */
    private static Bitmap cropToSquare(Bitmap bitmap) {
        if (bitmap.isRecycled()) {
            return null;
        }

        int width  = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = (width > height) ? height : width;
        int newHeight = (width > height)? height : width;
        int cropW = (width - height) / 2;
        cropW = (cropW < 0) ? 0: cropW;
        int cropH = (height - width) / 2;
        cropH = (cropH < 0) ? 0: cropH;

        return Bitmap.createBitmap(bitmap, cropW, cropH, newWidth, newHeight, null, true);
    }

    /**
     * @return the compressed file, or null when the image cannot be decoded
     */
    public static File compressUriToFile(Context context, Uri uri, int compressWidth) throws FileNotFoundException {
        // The extension of the resolved path becomes the output suffix. Decoding shrinks by powers
        // of two toward compressWidth (see decodeFileScaled), and the result is written at quality
        // 95. Also returns null when either path is empty.
        String path = IOUtils.getFilePathFromUri(context, uri);
        String type = MimeUtils.getExtensionFromPath(path);
        // The output name is the current time in milliseconds, "_", the Uri's last path segment,
        // and then "." plus the type.
        File tempFile = createImageFile(context, type, uri.getLastPathSegment());
        String outputImage = tempFile.getPath();
        return compressToFile(path, outputImage, compressWidth, 95);
    }

    /**
     * type must not be null, since equals is called on it. "png" forces PNG, "jpg" forces JPEG,
     * and anything else, such as "jpeg", lets compressToFile choose from the input path. Every
     * branch uses width target 960 and quality 65.
     */
    public static File compressUriByType(Context context, Uri uri, String type) throws FileNotFoundException {
        String inputImage = IOUtils.getFilePathFromUri(context, uri);
        File tempFile = createImageFile(context, type, uri.getLastPathSegment());
        String outputImage = tempFile.getPath();
        if (type.equals("png")) {
            return compressToFileWithFormat(inputImage, outputImage, 960, 65, Bitmap.CompressFormat.PNG);
        } else if (type.equals("jpg")) {
            return compressToFileWithFormat(inputImage, outputImage, 960, 65, Bitmap.CompressFormat.JPEG);
        } else {
            return compressToFile(inputImage, outputImage, 960, 65);
        }
    }

    public static File createImageFile(Context context, String suffix, String name) {
        // An empty or null suffix falls back to jpg. For example, suffix "" with name "abc" at
        // time 1000 gives 1000_abc.jpg inside IOUtils.getImageCacheDir. Only the File object is
        // made; nothing is written.
        if (TextUtils.isEmpty(suffix)) {
            suffix = "jpg";
        }
        String currentTime = System.currentTimeMillis() + "_" + name;
        String imageFileName = String.valueOf(currentTime) + "." + suffix;
        return new File(IOUtils.getImageCacheDir(context), imageFileName);
    }

    /**
     * Scales the bitmap down to about 800K pixels when it has more; a smaller bitmap is kept as is.
     *
     * @param image the Bitmap to be scaled
     */
    public static Bitmap scaleDownBitmap(Bitmap image) {
        try {
            int width = image.getWidth();
            int height = image.getHeight();
            int size = width * height;

            // 128 * 1024 = 131072 pixels. E.g. 1024x1024 = 1048576 gives 13107200 / 1048576 = 12.5,
            // sqrt = 3.54, so scale 0.88; the scale is capped at 1.
            if (size > 128 * 1024) {

                float ratio = (float) Math.sqrt(100F * 128 * 1024 / size);
                // Since scale squared times size is always 100 * 131072 / 16 = 819200, images
                // between 131072 and 819200 pixels get a scale of 1 and keep their size.
                float scale = Math.min(1F, ratio / 4F);

                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap result = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
                image = result;
            }
            return image;
        } catch (Exception e) {
            e.printStackTrace();
            return image;
        }
    }

    public static Bitmap decodeFileScaled(String imagePath, int compressedSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // This bounds-only pass fills outWidth without allocating pixels. If the file cannot be
        // decoded, outWidth is -1, so width becomes 0, inSampleSize stays 1, and the full decode
        // below returns null.
        BitmapFactory.decodeFile(imagePath, opts);
        // ------更改 inSampleSize 为 2 的 B 次方 B>=1,这样一来就做了处理
        int width = opts.outWidth / 2;
        int inSampleSize = 1;
        // For example, outWidth 4000 with compressedSize 960 gives width 2000. 2000 > 960 makes
        // the sample 2, and 1000 > 960 makes it 4; then 500 stops the loop. The decode then runs
        // at 1/4 size, about 1000 px wide.
        while ((width / inSampleSize) > compressedSize) {
            inSampleSize *= 2;
        }
        return decodeBitmapWithRotation(imagePath, null, inSampleSize);
    }

    /**
     * filePath takes priority over the stream. EXIF orientation is read only from filePath, so a
     * stream decode gets getExifOrientation(null) = 0, which falls to the default branch and is
     * not rotated. This returns null when both inputs are null, when decoding fails, or on
     * OutOfMemoryError.
     */
    public static Bitmap decodeBitmapWithRotation(String filePath, InputStream is, int inSampleSize) {
        try {
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;

            if (filePath != null) {
                bitmap = BitmapFactory.decodeFile(filePath, options);
            } else if (is != null) {
                bitmap = BitmapFactory.decodeStream(is, null, options);
            }

            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int rotateDegree = 0;
                Matrix matrix = new Matrix();
                int orientation = getExifOrientation(filePath);
                int flipHorizontal = 1;

                // This switch only decides whether to mirror; the rotation angle comes from
                // getExifRotationDegrees below. Orientation values 0 and -1 reach the default
                // branch.
                switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    flipHorizontal = -1;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    flipHorizontal = -1;
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    flipHorizontal = -1;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    flipHorizontal = -1;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    break;
                }

                rotateDegree = getExifRotationDegrees(orientation);

                if (rotateDegree != 0) { // 旋转图片
                    // preRotate followed by postScale means the rotation is applied first and the
                    // horizontal mirror second. For example, TRANSPOSE gives a 90-degree turn and
                    // then a left-right flip.
                    matrix.preRotate(rotateDegree);
                }
                if (flipHorizontal != 1) { // 水平翻转图片
                    matrix.postScale(flipHorizontal, 1);
                }

                // When the matrix changes nothing, createBitmap can hand back the same object. The
                // identity check keeps the decoded bitmap from being recycled in that case;
                // otherwise the decoded copy is freed, and the caller owns only the returned
                // bitmap.
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                if (rotatedBitmap != bitmap) {
                    bitmap.recycle();
                    bitmap = rotatedBitmap;
                }

                return bitmap;
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

        return null;
    }

    /**
     * 依据期望的Bitmap的宽高, 为给的图片设置随必当的采样率
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a 4000x3000 image with a 1000x750 request gives halves of 2000x1500. These
        // double the sample to 2, and then 1000 > 1000 fails. totalPixels is 12,000,000 / 2 =
        // 6,000,000 against a cap of 1,500,000. The second loop then goes to sample 4 (3,000,000)
        // and sample 8 (1,500,000), so the decode is 500x375.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            // The pixel count is divided by inSampleSize once, not squared, and each further
            // doubling halves it again.
            long totalPixels = width * height / inSampleSize;

            // Anything more than 2x the requested pixels we'll sample down
            // further
            final long totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels > totalReqPixelsCap) {
                inSampleSize *= 2;
                totalPixels /= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * 按指定的宽高缩放图片，期望比实际的大
     */
    public static Bitmap decodeSampledFile(String filePath, int reqWidth,
            int reqHeight) {

        // An empty or null path returns null before any decoding.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, options);
        if (BaseProjectModuleApplication.debugMode) {
            Log.d("BitmapUtils",
                    "decode bitmap, source bitmap width=" + options.outWidth
                            + ", height=" + options.outHeight);
        }
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        if (BaseProjectModuleApplication.debugMode) {
            Log.d("BitmapUtils",
                    "decode bitmap, inSampleSize=" + options.inSampleSize
                            + ", reqWidth=" + reqWidth + ", reqHeight="
                            + reqHeight);
        }
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Reusing options carries the computed inSampleSize into this pass. Without resetting
        // inJustDecodeBounds above, this call would return no bitmap. It returns null if the file
        // cannot be decoded.
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Returns 0 (ORIENTATION_UNDEFINED) for an empty path or unreadable EXIF data, which is
     * logged, and -1 when the orientation tag is missing. Both values map to no rotation in
     * getExifRotationDegrees.
     */
    public static int getExifOrientation(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return 0;
        }

        ExifInterface exif = null;

        try {
            exif = new ExifInterface(filepath);
        } catch (IOException e) {
            Log.e("BitmapUtils", "cannot read exif", e);
        }

        if (exif != null) {
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        } else {
            return 0;
        }
    }

    /**
     * The mirrored orientations map to the rotation that decodeBitmapWithRotation pairs with its
     * horizontal flip: FLIP_VERTICAL to 180, TRANSPOSE to 90 and TRANSVERSE to 270.
     * FLIP_HORIZONTAL and unknown values give 0.
     */
    public static int getExifRotationDegrees(int orientation) {
        int rotate = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL: rotate = 0; break;
            case ExifInterface.ORIENTATION_ROTATE_90: rotate = 90; break;
            case ExifInterface.ORIENTATION_ROTATE_180: rotate = 180; break;
            case ExifInterface.ORIENTATION_ROTATE_270: rotate = 270; break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: rotate = 180; break;
            case ExifInterface.ORIENTATION_TRANSPOSE: rotate = 90; break;
            case ExifInterface.ORIENTATION_TRANSVERSE: rotate = 270; break;
        }
        return rotate;
    }

    private static File compressToFile(String inImagePath, String outImagePath,
            int compressedSize, int quality) throws FileNotFoundException {
        Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
        // This matches "png" anywhere in the lowercased path, not only in the extension; for
        // example, /png_dir/a.jpg is written as PNG.
        if (inImagePath != null && inImagePath.toLowerCase().lastIndexOf("png") != -1) {
            outputFormat = Bitmap.CompressFormat.PNG;
        }
        return compressToFileWithFormat(inImagePath, outImagePath, compressedSize, quality, outputFormat);
    }

    private static File compressToFileWithFormat(String inImagePath, String outImagePath,
            int compressedSize, int quality, Bitmap.CompressFormat format) throws FileNotFoundException {
        // Returns null for an empty input or output path, and, below, when the input cannot be
        // decoded.
        if (TextUtils.isEmpty(inImagePath) || TextUtils.isEmpty(outImagePath)) {
            return null;
        }

        Bitmap bitmap;
        bitmap = decodeFileScaled(inImagePath, compressedSize);

        if (bitmap == null) {
            return null;
        }

        FileOutputStream outImage = null;
        try {
            // A FileNotFoundException from opening the output propagates to the caller. The
            // decoded bitmap belongs to this method and is recycled after writing, so only the
            // File escapes.
            outImage = new FileOutputStream(outImagePath);
            bitmap.compress(format, quality, outImage);
            bitmap.recycle();
            return new File(outImagePath);
        } finally {
            IOUtils.closeQuietly(outImage);
        }
    }

    /**
     * Scales a bitmap down so neither side exceeds 500 px (the share-card limit), keeping its
     * aspect; a bitmap within the limit is returned as is.
     */
    public static Bitmap limitSize(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int max = 500;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= max && h <= max) {
            return bitmap;
        }
        // Example: 1000x600 gives min(0.5, 0.833) = 0.5, so 500x300. Math.max keeps each side at
        // least 1 px for extreme shapes; for instance, 5000x1 would otherwise round its height to
        // 0.
        float scale = Math.min((float) max / w, (float) max / h);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
    }

    /**
     * At least two bitmaps are required. The first is copied into a new bitmap of the same size
     * and config, and the second is drawn centred on top; any further arguments are not drawn. For
     * example, a 200x200 base and a 100x50 overlay put the overlay at (50, 75). A larger overlay
     * gets negative offsets and is clipped.
     */
    public static Bitmap mergeBitmaps(Bitmap... bitmaps) {
        Paint paint = new Paint();
        Bitmap baseBitmap = null;
        Bitmap merged = null;
        Canvas canvas = null;
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                baseBitmap = bitmaps[0];
                Bitmap bitmap = Bitmap.createBitmap(bitmaps[0].getWidth(), bitmaps[0].getHeight(), bitmaps[0].getConfig());
                merged = bitmap;
                canvas = new Canvas(bitmap);
                canvas.drawBitmap(baseBitmap, 0, 0, paint);
            } else {
                int docPicPoleX = (baseBitmap.getWidth() - bitmaps[1].getWidth())/2;
                int docPicPoleY = (baseBitmap.getHeight() - bitmaps[1].getHeight())/2;
                canvas.drawBitmap(bitmaps[1], docPicPoleX, docPicPoleY, paint);
            }
        }

        return merged;
    }


    /**
     * The view is forced to exactly 210 dp wide and 152 dp tall, or 184 dp for a rec card, and
     * laid out at the origin. This replaces its current bounds. It is then drawn over a white fill
     * into a new ARGB_8888 bitmap, whose size comes from the layout just applied.
     */
    public static Bitmap captureView(View v, boolean isRecCard) {
        Bitmap bitmap;
        int width = UIUtils.dpToPx(v.getContext(), 210);
        int height;
        if (!isRecCard) {
            height = UIUtils.dpToPx(v.getContext(), 152);
        } else {
            height = UIUtils.dpToPx(v.getContext(), 184);
        }
        v.measure(View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY), View.MeasureSpec
                .makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.WHITE);
        v.draw(c);
        return bitmap;
    }

}
