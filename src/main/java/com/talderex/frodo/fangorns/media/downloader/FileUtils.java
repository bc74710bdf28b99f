/*
 * Builds the on-disk paths for downloaded media and their partial temp files under one download
 * root, and reports free space on a filesystem. getDownloadDir picks the root, finished files go
 * in one subdirectory and partial files in another, and each name is a hash of two ids. ensureDir
 * creates a missing subdirectory on first use. If that fails, the path getters return null, so
 * callers must check for null before opening files. hasFreeSpace and getFreeSpace ask StatFs how
 * many bytes are free.
 */
package com.talderex.frodo.fangorns.media.downloader;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;

import java.io.File;
import java.io.IOException;

class FileUtils {

    /**
     * Subdirectory names under the download root: FILE_DIR holds finished files, and TEMP_DIR
     * holds partial downloads, which carry TEMP_SUFFIX.
     */
    private static final String DOWNLOAD_DIR = "download";
    private static final String FILE_DIR = "douban_audio";
    private static final String TEMP_DIR = "temp";
    private static final String TEMP_SUFFIX = ".tmp";

    public static String getDownloadDir(Context context) {
        // Debug builds keep downloads in the external cache dir. Other builds, or debug builds
        // without that dir available, use the internal files dir.
        File extCacheDir = AppContext.isDebug() ? context.getExternalCacheDir() : null;
        String path = extCacheDir != null ? extCacheDir.getPath() : context.getFilesDir().getPath();

        return path + File.separator + DOWNLOAD_DIR;
    }

    /**
     * Returns null when the finished-files directory can't be created. Video media get ".mp4"
     * appended, and other types get no extension.
     */
    public static String getDownloadFilePath(Context context, OfflineMedia media) {
        File dir = getFileDir(context);
        if (dir == null) {
            return null;
        }
        if (media.type == OfflineMedia.COLUMN_MODE_VIDEO) {
            return dir.getAbsolutePath() + File.separator + getFileName(media.albumId, media.id) + ".mp4";
        } else {
            return dir.getAbsolutePath() + File.separator + getFileName(media.albumId, media.id);
        }
    }

    /**
     * Uses the same hashed name as the OfflineMedia overload, with hunterId in place of albumId,
     * but never adds ".mp4".
     */
    public static String getDownloadFilePath(Context context, String hunterId, String mediaId) {
        File dir = getFileDir(context);
        if (dir == null) {
            return null;
        }
        return dir.getAbsolutePath() + File.separator + getFileName(hunterId, mediaId);
    }

    /**
     * The temp name is the finished file's base name plus ".tmp", so a partial download and its
     * final file are paired by name.
     */
    public static String getTempFilePath(Context context, OfflineMedia media) {
        File dir = getTempDir(context);
        if (dir == null) {
            return null;
        }
        return dir.getAbsolutePath() + File.separator + getFileName(media.albumId, media.id) + TEMP_SUFFIX;
    }

    /**
     * The name is the decimal String.hashCode of the plain concatenation, so ids "a","bc" and
     * "ab","c" give the same name, and a negative hash gives a leading minus sign.
     */
    private static String getFileName(String hunterId, String mediaUrl) {
        return String.valueOf((hunterId + mediaUrl).hashCode());
    }

    private static File getTempDir(Context context) {
        String dlDir = getDownloadDir(context);
        File dir = new File(dlDir + File.separator + TEMP_DIR);
        return ensureDir(dir);
    }

    private static File getFileDir(Context context) {
        String dlDir = getDownloadDir(context);
        File dir = new File(dlDir + File.separator + FILE_DIR);
        return ensureDir(dir);
    }

    /**
     * A null or missing dir counts as no space. Free space exactly equal to sizeNeeded also counts
     * as not enough, and the shortfall is logged.
     */
    public static boolean hasFreeSpace(String dir, long sizeNeeded) {
        if (dir == null) {
            return false;
        }
        File file = new File(dir);
        if (!file.exists()) {
            return false;
        }
        long freeSize = getFreeSpace(dir);
        if (freeSize <= sizeNeeded) {
            LogUtils.error("DownloaderManager", "get free space " + freeSize + ", need size " + sizeNeeded);
        }
        return freeSize > sizeNeeded;
    }

    /**
     * Free bytes are available blocks times block size, for example 1000 blocks of 4096 bytes give
     * 4,096,000. The long getters are used from API 18 and the int getters before that. A null dir
     * gives 0.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getFreeSpace(String dir) {
        if (dir == null) {
            return 0;
        }
        StatFs stat = new StatFs(dir);
        long blockSize;
        long availableBlocks;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        return availableBlocks * blockSize;
    }

    /**
     * Only a newly created directory gets the ".nomedia" marker, which Android's media scanner
     * treats as a request not to index the folder. A failed marker is only logged and the
     * directory is still returned, but a failed mkdirs returns null.
     */
    private static File ensureDir(File dir) {
        if (dir == null) {
            return null;
        }
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                LogUtils.error("DownloaderManager", "create offline dir failed");
                return null;
            }
            try {
                File nomedia = new File(dir, ".nomedia");
                nomedia.createNewFile();
            } catch (IOException e) {
                LogUtils.error("DownloaderManager", "create .nomedia file failed");
            }
        }
        return dir;
    }

}
