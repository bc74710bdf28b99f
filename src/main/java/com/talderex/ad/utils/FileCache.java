/*
 * Instance methods handle downloaded resources whose final and temp paths come from ImageUtils;
 * after each successful save, trim deletes the oldest files in the ad_cache folder until their
 * total size fits maxSize. The static getString and set keep small UTF-8 strings as one file per
 * key under files/ad_data. The folder helpers call mkdirs on every use, so the folder exists
 * whenever creation succeeds.
 */
package com.talderex.ad.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The ad module's files: downloaded ad images and videos, named as ImageUtils names them and kept
 * under a size limit (the oldest go first), and small strings stored under a key.
 */
public class FileCache {

    private final Context context;
    private final long maxSize;

    public FileCache(Context context, long maxSize) {
        // Only the application context is kept, so the cache holds no Activity.
        this.context = context.getApplicationContext();
        this.maxSize = maxSize;
    }

    /**
     * The absolute path is returned whether the folder already existed or was just made.
     */
    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getFileDir(Context context) {
        return dir(context.getFilesDir(), "ad_cache");
    }

    public static String getImageTempDir(Context context) {
        return dir(context.getCacheDir(), "ad_image_temp");
    }

    /** The string stored under key, or null. */
    public static String getString(Context context, String key) {
        // The key is used as the file name as it stands.
        File file = new File(dir(context.getFilesDir(), "ad_data"), key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the length at open; the loop is needed because read may
            // return fewer bytes than asked, e.g. 6 then 4 for a 10-byte file, and read counts
            // what actually arrived.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Each call replaces the key's whole file; a write failure is only logged.
     */
    public static void set(Context context, String key, String value) {
        File file = new File(dir(context.getFilesDir(), "ad_data"), key);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            L.e("FileCache", "set " + key + " failed: " + e);
        }
    }

    public boolean hasResourceDownload(String uri) {
        File file = ImageUtils.getImageFile(context, uri);
        return file != null && file.exists();
    }

    /** Writes the stream to a temp file first, so a broken download never stands as the resource. */
    public boolean saveResource(String uri, InputStream is) {
        File file = ImageUtils.getImageFile(context, uri);
        String tempPath = ImageUtils.getTempFilePath(context, uri);
        // Without both paths and a stream nothing is written and the answer is false.
        if (file == null || tempPath == null || is == null) {
            return false;
        }
        File temp = new File(tempPath);
        try (OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            temp.delete();
            return false;
        }
        // Renaming makes the finished file appear in one step; if it fails the temp file is
        // removed and false returned.
        if (!temp.renameTo(file)) {
            temp.delete();
            return false;
        }
        // Trimming runs only after a save succeeds.
        trim();
        return true;
    }

    public Bitmap loadBitmap(String uri) {
        return hasResourceDownload(uri)
                ? ImageUtils.decodeBitmapFromResource(ImageUtils.getImageFilePath(context, uri)) : null;
    }

    public FileInputStream loadVideo(String uri) {
        try {
            return hasResourceDownload(uri) ? new FileInputStream(ImageUtils.getImageFile(context, uri)) : null;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    private void trim() {
        // listFiles gives null when the folder cannot be listed, which skips trimming.
        File[] files = new File(getFileDir(context)).listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Sorting by lastModified puts the oldest files first, so they are deleted first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // With maxSize 100 and files of 60 (oldest), 50 and 30, the total 140 drops to 80 after
        // the first delete and the loop stops.
        for (int i = 0; i < files.length && total > maxSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
