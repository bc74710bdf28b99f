/*
 * Encodes text into QR code bitmaps and reads barcodes from bitmaps or ARGB pixel arrays with the
 * ZXing library. Encoding builds a UTF-8 QR matrix, paints it black on white and crops the blank
 * border down to a small dp margin. Decoding has two paths: decodeQrPixels runs ZXing's QR
 * detector and decoder directly and returns the raw DecoderResult, while readBarcode runs
 * MultiFormatReader over QR and EAN-13 and retries on the inverted image. Failures are logged and
 * returned as null rather than thrown.
 */
package com.talderex.frodo.utils.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.UIUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.detector.Detector;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ZXingUtil {

    /**
     * Formats readBarcodePixels accepts; QR_FORMATS limits the detector path to QR codes.
     */
    public static final List<BarcodeFormat> ALL_FORMATS = new ArrayList<BarcodeFormat>();
    public static final List<BarcodeFormat> QR_FORMATS = new ArrayList<BarcodeFormat>();
    static {
        ALL_FORMATS.add(BarcodeFormat.QR_CODE);
        ALL_FORMATS.add(BarcodeFormat.EAN_13);
    }
    static {
        QR_FORMATS.add(BarcodeFormat.QR_CODE);
    }

    public static Bitmap encodeQrCode(String contents, int image_size) {
        int image_margin = -1;
        return createQrBitmap(contents, image_size, image_margin);
    }

    /**
     * Returns null for empty text or an encoder error. The matrix is requested as an image_size
     * square, and its real size is read back afterwards because the writer can return a larger one
     * when the content needs more modules.
     */
    private static Bitmap createQrBitmap(String url, int image_size, int image_margin) {
        int extraSpace = 5;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int width = image_size;
        int height = width;
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = null;
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            matrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }

        width = matrix.getWidth();
        height = matrix.getHeight();

        int[] pixels = new int[width * height];
        int top = 0;
        int left = 0;
        // In this row-major scan, the first dark pixel is the top-left corner of the top-left
        // finder pattern, which gives both the left and the top quiet-zone widths.
        boolean first = false;
        // remember the first dark module to trim the surrounding white margin
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    if (!first) {
                        left = x;
                        top = y;
                        first = true;
                    }
                    pixels[y * width + x] = Color.BLACK;
                } else {
                    // -1 is 0xFFFFFFFF, opaque white.
                    pixels[y * width + x] = -1;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        // The kept margin is 5 dp in pixels. If the quiet zone is already that narrow, or no dark
        // pixel was found and left stayed 0, the uncropped bitmap is returned.
        extraSpace = UIUtils.dp2px(AppContext.getInstance(), extraSpace);
        if (left <= extraSpace) {
            return bitmap;
        }
        left = left - extraSpace;
        top = top - extraSpace;
        if (left < 0 || top < 0) {
            return bitmap;
        }
        // The crop is symmetric: it removes left on both sides and top at the top and bottom,
        // which relies on the quiet zone being equal all round. With width 300, a first dark pixel
        // at (40, 40) and a 10 px margin, left and top become 30, right and bottom become 270, and
        // the result is 240 by 240.
        int right = width - left;
        int bottom = height - top;
        bitmap = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        return bitmap;
    }

    /**
     * Binarizes the pixels, locates the QR symbol with Detector and samples its module grid;
     * decodeQrResult then runs the error-correcting Decoder on those bits. Returns null when the
     * pixels can't form a source, no symbol is found or the format is invalid.
     */
    public static DecoderResult decodeQrPixels(int[] pixels, int width, int height) {
        System.currentTimeMillis();

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, QR_FORMATS);

        RGBLuminanceSource source = createLuminanceSource(pixels, width, height);
        if (source == null) {
            return null;
        }
        Binarizer binarizer = new HybridBinarizer(source);
        Detector detector;
        try {
            detector = new Detector(binarizer.getBlackMatrix());
            DetectorResult qrCodeResult = detector.detect(hints);
            return decodeQrResult(qrCodeResult);
        } catch (NotFoundException e) {
            Log.e("ZXingUtils", "detect QR code NotFoundException, " + e);
        } catch (FormatException e) {
            Log.e("ZXingUtils", "detect QR code FormatException, " + e);
        }
        return null;
    }

    /**
     * Null on a malformed symbol or when error correction can't repair the bits.
     */
    private static DecoderResult decodeQrResult(DetectorResult qrCodeResult) {
        System.currentTimeMillis();
        try {
            Decoder decoder = new Decoder();
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, QR_FORMATS);
            return decoder.decode(qrCodeResult.getBits(), hints);
        } catch (FormatException e) {
            Log.e("ZXingUtils", "decode QR code FormatException, " + e);
        } catch (ChecksumException e) {
            Log.e("ZXingUtils", "decode QR code CheckSumException, " + e);
        }
        return null;
    }

    /**
     * Null for a null or zero-sized bitmap; otherwise copies its pixels as ARGB ints for
     * readBarcodePixels.
     */
    public static Result readBarcode(Bitmap bitmap) {
        int[] pixels = null;
        if (bitmap != null) {
            // The pixel count is width * height, whatever the pixel format.
            int size = bitmap.getWidth() * bitmap.getHeight();
            if (size > 0) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                pixels = new int[size];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            }
        }
        if (pixels == null) {
            return null;
        }
        return readBarcodePixels(pixels, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * When the first pass gives no result, a second pass runs with the same reader on source.invert(),
     * held in inverted.
     */
    private static Result readBarcodePixels(int[] pixels, int width, int height) {
        if (pixels == null) {
            return null;
        }
        System.currentTimeMillis();
        RGBLuminanceSource source = createLuminanceSource(pixels, width, height);
        if (source == null) {
            return null;
        }
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        MultiFormatReader reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, ALL_FORMATS);
        // decodeWithState reuses the readers that setHints builds here, so both passes decode with
        // the same QR and EAN-13 hints; the reset in each finally clears reader state before the
        // next attempt.
        reader.setHints(hints);
        Result result = null;
        try {
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            Log.e("ZXingUtils", "decode result ReaderException, " + e);
        } catch (NullPointerException e) {
            Log.e("ZXingUtils", "decode result ReaderException, " + e);
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e("ZXingUtils", "decode result ArrayIndexOutOfBoundsException, " + e);
        } finally {
            reader.reset();
        }

        if (result == null) {
            // The inverted source lets the second pass read light codes on a dark background.
            LuminanceSource inverted = source.invert();
            bitmap = new BinaryBitmap(new HybridBinarizer(inverted));
            try {
                result = reader.decodeWithState(bitmap);
            } catch (NotFoundException e) {
                Log.e("ZXingUtils", "decode result NotFoundException, " + e);
            } catch (NullPointerException e) {
                Log.e("ZXingUtils", "decode result ReaderException, " + e);
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.e("ZXingUtils", "decode result ArrayIndexOutOfBoundsException, " + e);
            } finally {
                reader.reset();
            }
        }

        return result;
    }


    /**
     * Any exception from the RGBLuminanceSource constructor, such as a pixel array shorter than
     * width times height, becomes null, which every caller treats as no result.
     */
    private static RGBLuminanceSource createLuminanceSource(int[] pixels, int width, int height) {
        RGBLuminanceSource source = null;
        try {
            source = new RGBLuminanceSource(width, height, pixels);
        } catch (Exception e) {
        }
        return source;
    }
}
