/*
 * Makes square 100-pixel thumbnails. A bitmap is center-cropped to a square, scaled with
 * filtering, and can then be compressed to PNG bytes.
 */
package com.talderex.movie.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talderex.movie.R;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    public static final int THUMB_SIZE = 100;


    public static byte[] createThumbBitmapData(Context context,Bitmap originBitmap) {

        Bitmap thumbBmp = createThumbBitmap(context, originBitmap);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumbBmp.compress(Bitmap.CompressFormat.PNG, 85, baos);
        return baos.toByteArray();
    }

    public static Bitmap createThumbBitmap(Context context,Bitmap originBitmap) {
        // A null source is replaced by the app's launcher icon, so callers get the icon's
        // thumbnail instead of a failure here.
        if(originBitmap == null)
            originBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_launcher);
        return Bitmap.createScaledBitmap(ImageCrop(originBitmap), THUMB_SIZE, THUMB_SIZE, true);
    }

    /**
     * 裁剪图片（居中裁成正方形）
     */
    public static Bitmap ImageCrop(Bitmap bitmap) {
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        int retX;
        int retY;
        int nw;
        int nh;
        if (w > h) {
            // Example: 300x200 gives retX 50 and a 200x200 crop. With 301x200, integer division
            // also gives 50, which leaves one extra column on the right side.
            retX = (w - h) / 2;
            retY = 0;
            nw = h;
            nh = h;
        } else {
            // A square image takes this branch with both offsets 0 and is copied whole.
            retX = 0;
            retY = (h - w) / 2;
            nw = w;
            nh = w;
        }
        return Bitmap.createBitmap(bitmap, retX, retY, nw, nh, null, true);
    }
}
