package com.talderex.frodo.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;

import java.io.InputStream;

/**
 * Small helpers shared by the screens: camera intent, loading view, vendor checks, bitmaps.
 */
public class Utils {

    /** An intent that takes a photo into the given uri. */
    public static Intent createCaptureIntent(Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }

    public static View createLoadingView(Context context) {
        return new ProgressBar(context);
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) || DeviceUtils.isFlyme();
    }

    /** Only Meizu's Flyme puts the action bar's items at the bottom. */
    public static boolean useSplitActionBar() {
        return isMeizu();
    }

    /**
     * Decodes the image at uri scaled down so that neither side exceeds maxSize; null on failure.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            IOUtils.closeQuietly(in);
            int sample = 1;
            while (options.outWidth / sample > maxSize || options.outHeight / sample > maxSize) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            IOUtils.closeQuietly(in);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens the uri with a VIEW intent inside this app (the app's activities declare the schemes
     * they open); false when nothing in the app takes it.
     */
    public static boolean openUri(String uri) {
        Context context = AppContext.getApplication();
        if (context == null || uri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
