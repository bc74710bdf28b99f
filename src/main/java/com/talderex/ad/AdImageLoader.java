/*
 * Keeps decoded ad images in memory keyed by URI, with the file cache as the second tier and the
 * network as the source. downloadImage streams a URI into the file cache, and loadBitmap checks
 * the in-memory map, then decodes from the file cache and stores the result. loadScaleBitmap works
 * only on a bitmap already in the map and may swap it for a smaller copy. Map access locks on the
 * map itself, and clear recycles every held bitmap.
 */
package com.talderex.ad;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.talderex.ad.utils.FileCache;
import com.talderex.ad.utils.L;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

class AdImageLoader {

    private static final String TAG = "AdImageLoader";
    private final FileCache fileCache;
    /**
     * Maps a URI to its decoded bitmap, with at most one bitmap per URI because saveBitmap
     * replaces the earlier value.
     */
    private final Map<String, Bitmap> mBitmapMaps = new HashMap<String, Bitmap>();
    private final boolean isDebug;

    public AdImageLoader(FileCache fileCache, boolean isDebug) {
        this.fileCache = fileCache;
        this.isDebug = isDebug;
    }

    public boolean hasImageDownloaded(String uri) {
        return fileCache.hasResourceDownload(uri);
    }

    private Bitmap getBitmap(String uri) {
        synchronized (mBitmapMaps) {
            for (Map.Entry<String, Bitmap> entry : mBitmapMaps.entrySet()) {
                if (TextUtils.equals(entry.getKey(), uri)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    private Bitmap saveBitmap(String uri, Bitmap bitmap) {
        synchronized (mBitmapMaps) {
            return mBitmapMaps.put(uri, bitmap);
        }
    }

    public Bitmap loadBitmap(String uri) {
        Bitmap bitmap = getBitmap(uri);
        if (bitmap != null) {
            return bitmap;
        }
        // A failed decode is not stored, so the next call tries the file cache again.
        bitmap = loadBitmapFromPath(uri);
        if (bitmap != null) {
            saveBitmap(uri, bitmap);
        }
        return bitmap;
    }

    public Bitmap loadScaleBitmap(String uri, int destWidth, int destHeight) {
        // Reads only the in-memory map, so it returns null unless loadBitmap has cached this URI
        // first.
        Bitmap destBitmap = getBitmap(uri);
        if (destBitmap == null) {
            return null;
        }
        Bitmap useBitmap = scaleBitmap(destBitmap, destWidth, destHeight);
        // When a smaller copy was made, it replaces the cached one and the original is recycled,
        // so a bitmap handed out earlier by loadBitmap for this URI can no longer be drawn.
        if (useBitmap != destBitmap) {
            saveBitmap(uri, useBitmap);
            destBitmap.recycle();
        }
        return useBitmap;
    }

    private Bitmap loadBitmapFromPath(String uri) {
        return fileCache.loadBitmap(uri);
    }

    public void clear() {
        synchronized (mBitmapMaps) {
            for (Map.Entry<String, Bitmap> entry : mBitmapMaps.entrySet()) {
                Bitmap value = entry.getValue();
                if (value != null && !value.isRecycled()) {
                    value.recycle();
                }
                entry.setValue(null);
            }
            mBitmapMaps.clear();
        }
    }

    public void downloadImage(String uri) {
        InputStream is = null;
        try {
            URL url = new URL(uri);
            // A malformed URL and network or read errors are all IOExceptions, so each ends in the
            // log; the save result is not returned.
            final HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            is = connection.getInputStream();
            saveImage(uri, is);
        } catch (IOException e) {
            L.e(TAG, e, "download image failed, url=" + uri);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private boolean saveImage(String uri, InputStream is) {
        return fileCache.saveResource(uri, is);
    }

    private Bitmap scaleBitmap(Bitmap destBitmap, int destWidth, int destHeight) {
        Bitmap useBitmap = destBitmap;
        int outWidth = destBitmap.getWidth();
        int outHeight = destBitmap.getHeight();

        float widthRatio = (float) destWidth / outWidth;
        float heightRatio = (float) destHeight / outHeight;
        // The larger ratio keeps both target sides covered, so the image shrinks only when it is
        // bigger than the target on both axes. Example: 1080x1920 into 540x800 gives ratios 0.5
        // and 0.4167, ratio 0.5, result 540x960; into 540x2000 the ratio is 1.04 and the same
        // bitmap comes back.
        float ratio = Math.max(widthRatio, heightRatio);

        if (!(ratio >= 1.0f)) {
            int rWidth = (int) (outWidth * ratio);
            int rHeight = (int) (outHeight * ratio);
            useBitmap = Bitmap.createScaledBitmap(destBitmap, rWidth, rHeight, false);
        }

        if (useBitmap != null) {
            L.d(TAG, "scale bitmap, ratio=" + ratio
                    + ", dest bitmap width=" + useBitmap.getWidth()
                    + ", height=" + useBitmap.getHeight());
        }
        return useBitmap;
    }

}
