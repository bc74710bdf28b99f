/*
 * Turns an image Uri into a local file ready for upload and returns a TempImage holding either
 * that file or a status constant. prepareImage resolves the Uri to a file path, or else opens it
 * through the content resolver, and works out an extension. buildTempImage then picks the output
 * file, which is either the source itself or a timestamped file in an upload directory, and writes
 * any stream to disk first, so the helpers below always receive a file. processImageByFormat
 * routes by type: GIFs are copied only under 12 MiB, ratio-keeping images are copied unless large
 * and compressed otherwise, and all others go through downsampling to 1280 px JPEG.
 * getErrorMessage turns the failure constants into user-facing strings.
 */
package com.talderex.frodo.baseproject.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.MimeUtils;
import com.talderex.frodo.utils.PictureUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UploadImageUtils {
    /**
     * Quality from 0 to 100 passed to Bitmap.compress whenever an image is re-encoded.
     */
    public static final int QUALITY = 80;
    /**
     * 12 MiB is 12,582,912 bytes. A file of that size or larger is never uploaded unchanged: it is
     * compressed, or rejected if it is a GIF.
     */
    public static final int SIZE_LARGER_THAN = 12 * 1024 * 1024;
    /**
     * Longest-side pixel limit used on the ratio-keeping path once a file is over the byte limit.
     */
    public static final int DIMENSION_LARGER_THAN = 2048;
    /**
     * Status codes carried by TempImage. UPLOAD_COMPRESSED also marks success when the bytes were
     * copied unchanged.
     */
    public static final int UPLOAD_COMPRESSED = 0;
    public static final int TOO_LARGER = 1;
    public static final int BITMAP_DECODE_FAILED = 2;
    public static final int FILE_NOT_FOUND = 3;
    public static final int UNKNOWN_TYPE = 4;
    public static final int NO_COMPRESSION = 5;

    /**
     * Keeps the aspect ratio, reuses the source file when it is small enough, and writes any new
     * file to IOUtils' cache directory.
     */
    public static TempImage prepareImageWithDefaults(Context context, Uri inputUri, boolean isForeverUpload) throws IOException {
        return prepareImage(context, inputUri, true, false, true);
    }

    /**
     * keepRatio chooses between the byte-size check (2048 px limit) and downsampling to a 1280 px
     * JPEG. forceCustom always writes a new file instead of reusing the source. fromIO chooses the
     * cache directory over files/images. Throws IOException from opening the stream or writing
     * files.
     */
    public static TempImage prepareImage(
            Context context,
            Uri inputUri,
            boolean keepRatio,
            boolean forceCustom,
            boolean fromIO) throws IOException {

        String inPath = getFilePathFromUri(context, inputUri);
        InputStream inputStream = null;
        File inFile = null;

        // An http(s) or null Uri yields neither a path nor a stream, so buildTempImage reports
        // FILE_NOT_FOUND.
        if(TextUtils.isEmpty(inPath)) {
            inputStream = openUriStream(context, inputUri);
        } else {
            inFile = new File(inPath);
        }

        String ext = getImageExtension(context, inPath, inputUri);

        // The stream is closed here both on early returns and on exceptions from buildTempImage.
        try {
            return buildTempImage(context, inputUri, inFile, inputStream, ext, keepRatio, forceCustom, fromIO);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Any failure of the path lookup becomes null, which makes prepareImage fall back to a
     * content-resolver stream.
     */
    private static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return null;
        }
        try {
            return IOUtils.getPathFromUri(context, uri);
        } catch (Exception ignore) {
        }
        return null;
    }

    private static InputStream openUriStream(Context context, Uri uri) throws FileNotFoundException {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return null;
        }
        return context.getContentResolver().openInputStream(uri);
    }

    /**
     * Without a path, the extension comes from the resolver's MIME type; with one, PictureUtils
     * inspects the file.
     */
    private static String getImageExtension(Context context, String inPath, Uri inputUri) {
        if (inputUri == null) return null;
        if (TextUtils.isEmpty(inPath)) {
            String mime = context.getContentResolver().getType(inputUri);
            return MimeUtils.getExtensionFromMimeType(mime);
        }
        return PictureUtils.getImageType(context, Uri.fromFile(new File(inPath)));
    }

    private static TempImage buildTempImage(
            Context context,
            Uri inputUri,
            File inFile,
            InputStream inputStream,
            String ext,
            boolean keepRatio,
            boolean forceCustom,
            boolean fromIO) throws IOException {

        if ((inFile == null || !inFile.exists()) && inputStream == null) {
            return new TempImage(null, FILE_NOT_FOUND, false);
        }

        Bitmap.CompressFormat format = getCompressFormat(ext);
        // GIF has no CompressFormat but is let through, because it is only ever copied and never
        // re-encoded.
        if (!TextUtils.equals(ext, "gif") && format == null) {
            return new TempImage(null, UNKNOWN_TYPE, false);
        }

        long size = 0;
        if (inFile != null) {
            size = inFile.length();
        } else if (inputStream != null) {
            // available() is only an estimate. For a stream this value is only logged, because the
            // branch below writes the stream out.
            size = inputStream.available();
        }

        LogUtils.debug("UploadImageUtils", "file length=" + size);

        File outFile;
        if (inFile != null) {
            // The source is reused only without forceCustom, with keepRatio, and when the file is
            // under 12 MiB or is a GIF. With the defaults, a 3 MB JPEG is uploaded in place, while
            // a 15 MB JPEG gets a new file, so compression never overwrites the user's original.
            if (!forceCustom && (size < SIZE_LARGER_THAN || TextUtils.equals(ext, "gif")) && keepRatio) {
                outFile = inFile;
            } else {
                String fileName = generateFileName(inputUri, ext);
                outFile = new File(getUploadDir(context, fromIO), fileName);
            }
        } else {
            String fileName = generateFileName(inputUri, ext);
            outFile = new File(getUploadDir(context, fromIO), fileName);
            // A stream's available() is not its size, so the stream is written out first and the
            // size limits are checked on that file, which is then the input.
            FileUtils.writeStreamToFile(inputStream, outFile);
            inFile = outFile;
        }

        return processImageByFormat(inFile, inputStream, outFile, ext, format, keepRatio);
    }

    /**
     * The name is the current millis, an underscore, the last path segment with its final
     * extension cut off, and then ext. For example, segment "IMG_1.jpeg" with ext "jpg" gives
     * "<millis>_IMG_1.jpg".
     */
    private static String generateFileName(Uri uri, String ext) {
        String lastPathSegment = uri.getLastPathSegment();
        int index = lastPathSegment.lastIndexOf(".");
        if (index != -1) {
            lastPathSegment = lastPathSegment.substring(0, index);
        }
        return System.currentTimeMillis() + "_" + lastPathSegment + "." + ext;
    }

    /**
     * The files/images directory is created on demand. The cache directory is used as IOUtils
     * returns it.
     */
    private static File getUploadDir(Context context, boolean fromIO) {
        if (fromIO) {
            return IOUtils.getCacheDir(context);
        }
        File cacheDir = new File(AppContext.getApplication().getFilesDir().getPath()
                + File.separator
                + "images");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        return cacheDir;
    }

    /**
     * The last branch encodes JPEG whatever the input format, so a PNG also comes out as a JPEG.
     */
    private static TempImage processImageByFormat(File inFile, InputStream inputStream, File outFile, String ext, Bitmap.CompressFormat format, boolean keepRatio) throws IOException {
        if (TextUtils.equals(ext, "gif")) {
            return copyImageIfUnderLimit(inFile, inputStream, outFile, SIZE_LARGER_THAN);
        } else if (keepRatio) {
            return copyOrCompressImage(inFile, inputStream, outFile, QUALITY, DIMENSION_LARGER_THAN, SIZE_LARGER_THAN);
        } else {
            return compressImageToFile(inFile, inputStream, outFile, QUALITY, 1280, Bitmap.CompressFormat.JPEG);
        }
    }


    /**
     * bmp maps to JPEG because Bitmap cannot encode BMP. Any other extension, null included,
     * yields null.
     */
    private static Bitmap.CompressFormat getCompressFormat(String ext) {
        if (TextUtils.equals(ext, "jpg") || TextUtils.equals(ext, "jpeg") || TextUtils.equals(ext, "bmp")) {
            return Bitmap.CompressFormat.JPEG;
        }
        if (TextUtils.equals(ext, "png")) {
            return Bitmap.CompressFormat.PNG;
        }
        if (TextUtils.equals(ext, "webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return null;
    }

    /**
     * The identity check skips the copy when buildTempImage reused the source as the output. Only
     * this path passes true as TempImage's third argument.
     */
    private static TempImage copyImageIfUnderLimit(File fromFile, InputStream ins, File toFile, long sizeLimit) throws IOException {
        long size = -1;
        if (fromFile != null) {
            size = fromFile.length();
        } else if (ins != null) {
            size = ins.available();
        }
        // The limit is inclusive: exactly 12,582,912 bytes counts as TOO_LARGER.
        if (size >= SIZE_LARGER_THAN) {
            return new TempImage(null, TOO_LARGER, true);
        }
        if (fromFile != null) {
            if (fromFile != toFile) {
                FileUtils.copyFile(fromFile, toFile);
            }
        } else {
            FileUtils.writeStreamToFile(ins, toFile);
        }

        return new TempImage(toFile, UPLOAD_COMPRESSED, true);
    }

    /**
     * Under 12 MiB the original bytes are kept with no decode and no pixel check, and the
     * dimensions are read back from the file. At or above 12 MiB the image is handed to
     * compressImageToFile with the 2048 px limit, always as JPEG.
     */
    private static TempImage copyOrCompressImage(File fromFile, InputStream ins, File toFile, int quality, int dimension, long sizeLimit) throws IOException {
        long size = -1;
        if (fromFile != null) {
            size = fromFile.length();
        } else if (ins != null) {
            size = ins.available();
        }
        if (size < SIZE_LARGER_THAN) {
            if (fromFile != null) {
                if (fromFile != toFile) {
                    FileUtils.copyFile(fromFile, toFile);
                }
            } else {
                FileUtils.writeStreamToFile(ins, toFile);
            }
            LogUtils.debug("UploadImageUtils", "upload orignal file, path=" + toFile.getAbsolutePath());
            return createTempImageFromFile(toFile);
        } else {
            return compressImageToFile(fromFile, ins, toFile, QUALITY, DIMENSION_LARGER_THAN, Bitmap.CompressFormat.JPEG);
        }
    }

    /**
     * It reads only the bounds first and copies unchanged when the image is small in both bytes
     * and pixels. Otherwise it picks a power-of-two sample size, decodes, and re-encodes into
     * toFile.
     */
    private static TempImage compressImageToFile(File fromFile, InputStream ins, File toFile, int quality, int dimension, Bitmap.CompressFormat format) throws IOException {
        FileOutputStream fos = null;
        // Writing a stream to disk gives a real file length, and the bounds pass and the full
        // decode can both read the file instead of a stream that can only be read once.
        if (fromFile == null && ins != null) {
            FileUtils.writeStreamToFile(ins, toFile);
            fromFile = toFile;
        }
        long size = -1;
        if (fromFile != null) {
            size = fromFile.length();
        } else if (ins != null) {
            size = ins.available();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        if (fromFile != null) {
            BitmapFactory.decodeFile(fromFile.getAbsolutePath(), options);
        } else if (ins != null) {
            BitmapFactory.decodeStream(ins, null, options);
        }

        int maxLen = Math.max(options.outWidth, options.outHeight);
        // For example, a 5 MB 4000x3000 image with dimension 1280 is under the byte limit, but
        // 4000 > 1280, so it goes on to sampling.
        if (size < SIZE_LARGER_THAN && maxLen <= dimension) {
            if (fromFile != null) {
                if (fromFile != toFile) {
                    FileUtils.copyFile(fromFile, toFile);
                }
            } else if (ins != null) {
                FileUtils.writeStreamToFile(ins, toFile);
            }
            LogUtils.debug("UploadImageUtils", "upload orignal file, path=" + toFile.getAbsolutePath());
            return new TempImage(toFile, UPLOAD_COMPRESSED, false);
        }

        // 按2的幂计算采样率
        int sampleSize = 1;
        // Trace for 4000 px and dimension 1280: maxLen becomes 2000; 2000/1 > 1280 gives
        // sampleSize 2; 2000/2 = 1000 stops, so the decode is about 2000x1500. For 3000 px and
        // dimension 2048: 1500 ≤ 2048, so sampleSize stays 1.
        maxLen /= 2;
        while (maxLen / sampleSize > dimension) {
            sampleSize *= 2;
        }

        Bitmap bitmap = null;
        if (fromFile != null) {
            bitmap = BitmapUtils.decodeBitmapWithRotation(fromFile.getAbsolutePath(), null, sampleSize);
        } else if (ins != null) {
            bitmap = BitmapUtils.decodeBitmapWithRotation(null, ins, sampleSize);
        }
        if (bitmap == null) {
            return new TempImage(null, BITMAP_DECODE_FAILED, false);
        }

        try {
            // When the input was a stream, toFile is also the decoded source. Overwriting it works
            // because the bitmap is already fully in memory.
            fos = new FileOutputStream(toFile);
            bitmap.compress(format, quality, fos);
            bitmap.recycle();
            LogUtils.debug("UploadImageUtils", "compress bitmap, bitmap width=" + bitmap.getWidth() + ", height=" + bitmap.getHeight());
            LogUtils.debug("UploadImageUtils", "upload file, path=" + toFile.getAbsolutePath());
            return createTempImageFromFile(toFile);
        } catch (IOException ignore) {
            return new TempImage(null, NO_COMPRESSION, false);
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * Re-reads the written file's bounds so the result carries its real pixel size.
     */
    private static TempImage createTempImageFromFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        TempImage tempImage = new TempImage(file, UPLOAD_COMPRESSED, false);
        tempImage.width = options.outWidth;
        tempImage.height = options.outHeight;
        return tempImage;
    }

    /**
     * Compares the TempImage's orientation field with the status constants. TOO_LARGER formats the
     * 12 MiB limit into its message, and NO_COMPRESSION and BITMAP_DECODE_FAILED share the
     * decode-failed message. Success, any other value, or a null argument returns null.
     */
    public static String getErrorMessage(Context context, TempImage tempImage) {
        if (context != null && tempImage != null) {
            if (tempImage.orientation == FILE_NOT_FOUND) {
                return context.getString(R.string.error_upload_file_not_found);
            }
            if (tempImage.orientation == UNKNOWN_TYPE) {
                return context.getString(R.string.error_upload_file_unknown_type);
            }
            if (tempImage.orientation != NO_COMPRESSION && tempImage.orientation != BITMAP_DECODE_FAILED) {
                if (tempImage.orientation == TOO_LARGER) {
                    String sizeStr = IOUtils.formatFileSize((long) SIZE_LARGER_THAN, false);
                    return context.getString(R.string.error_upload_file_too_large, sizeStr);
                }
            } else {
                return context.getString(R.string.error_upload_file_decode_failed);
            }
            return null;
        }
        return null;
    }

}
