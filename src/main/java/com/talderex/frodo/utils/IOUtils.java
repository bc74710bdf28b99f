/*
 * Static helpers for files and folders: quiet closing, recursive delete and size, byte counts as
 * text, the app's cache and storage folders, and the file path behind a uri. The delete and size
 * walks recurse through child folders. The folder getters use external storage only when it is
 * mounted and fall back to internal storage otherwise. Several methods only pass their arguments
 * to another one under a second name.
 */
package com.talderex.frodo.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.text.DecimalFormat;

/**
 * Files, directories, sizes and content uris.
 */
public class IOUtils {

    /**
     * A null closeable is ignored and any exception from close is swallowed, so this never throws.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Deletes a file or a directory with everything under it. */
    public static boolean deleteDir(File dir) {
        // A null or missing file returns false and deletes nothing.
        if (dir == null || !dir.exists()) {
            return false;
        }
        if (dir.isDirectory()) {
            // listFiles returns null when the folder can't be read; the children are then skipped
            // and the final delete of the folder is what fails.
            File[] children = dir.listFiles();
            if (children != null) {
                // Children go first because a folder can only be deleted once it is empty; their
                // results are not checked.
                for (File child : children) {
                    deleteDir(child);
                }
            }
        }
        // The result says only whether this file or folder itself was deleted.
        return dir.delete();
    }

    public static boolean deleteDirectory(File dir) {
        return deleteDir(dir);
    }

    public static long getDirSize(File dir) {
        // A null or missing file counts as 0 bytes.
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        // Folders add up the sizes of all their children recursively; an unreadable folder counts
        // as 0.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    public static long getDirectorySize(File dir) {
        return getDirSize(dir);
    }

    /** e.g. 1536 gives "1.5 KB" (si false: powers of 1024; si true: powers of 1000). */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Values under one unit are printed as plain bytes, so 500 gives "500 B".
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp is the power of the unit that fits; for 1536 with unit 1024, log(1536)/log(1024) is
        // about 1.06, so exp is 1.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // exp 1 picks "K", 2 "M", and so on up to "E".
        String pre = String.valueOf("KMGTPE".charAt(exp - 1));
        // 1536 / 1024 is 1.5, which "#.#" prints as "1.5", giving "1.5 KB"; with si true, 1536 /
        // 1000 is 1.536, also printed "1.5".
        return new DecimalFormat("#.#").format(bytes / Math.pow(unit, exp)) + " " + pre + "B";
    }

    public static String formatFileSize(long bytes, boolean si) {
        return humanReadableByteCount(bytes, si);
    }

    public static String formatSize(long bytes, boolean si) {
        return humanReadableByteCount(bytes, si);
    }

    public static String readableFileSize(long bytes, boolean si) {
        return humanReadableByteCount(bytes, si);
    }

    /** The http cache folder inside the given cache folder. */
    public static File getCacheDirectory(File cacheDir) {
        // Creates the "http" folder on first use if it is missing.
        File dir = new File(cacheDir, "http");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The app's cache folder, external when mounted. */
    public static File getCacheDir(Context context) {
        File dir = null;
        // External cache is tried only when external storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // When external storage is not mounted or gives no folder, the internal cache folder is
        // used.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    public static File getImageCacheDir(Context context) {
        // An "images" folder under whichever cache folder getCacheDir picked, created if missing.
        File dir = new File(getCacheDir(context), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The app's own files folder, external when mounted. */
    public static File getStorageDir(Context context) {
        File dir = null;
        // The same mounted-then-internal choice as getCacheDir, but for the app's files folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir;
    }

    /**
     * The file path behind a file:// or content:// uri, or null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A uri with no scheme is treated as a plain file path.
        if ("file".equals(uri.getScheme()) || TextUtils.isEmpty(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // For content uris, the path comes from the DATA column of the first row of the
                // query.
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // A result without the DATA column gives null.
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception ignored) {
            } finally {
                // The cursor is closed in every case, including after an early return with the
                // path.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Other schemes, and content uris with no row or no path, end here with null.
        return null;
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    public static String getFilePath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    public static String getPath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    public static String getPathForUri(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }
}
