/*
 * Builds the on-disk path for a downloaded audio file and makes sure its directory exists and
 * carries a marker that hides it from media scanning.
 */
package com.talderex.frodo.fangorns.audio.downloader;

import android.content.Context;

import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;

import java.io.File;
import java.io.IOException;

class FileUtils {

    public static String getAudioFilePath(Context context, String ownerId, String audioId) {
        File dir;
        // Debug builds keep downloads in the external cache directory and other builds in internal
        // app storage; a null directory yields a null path.
        if (AppContext.isDebug()) {
            dir = context.getExternalCacheDir();
        } else {
            dir = context.getFilesDir();
        }
        if (dir == null) {
            return null;
        }
        String dirPath = dir.getPath() + File.separator + "download";
        File downloadDir = new File(dirPath + File.separator + "douban_audio");
        dir = ensureDirectory(downloadDir);
        // The file name is the decimal hash code of the owner id joined with the audio id, so it
        // may start with a minus sign.
        return dir != null ?
                (dir.getAbsolutePath() + File.separator
                        + String.valueOf((ownerId + audioId).hashCode())) : null;
    }

    /**
     * Creates the directory tree and a .nomedia marker only when the directory is missing, and
     * returns an existing directory as is. It returns null only if creation fails; a failed marker
     * is just logged.
     */
    private static File ensureDirectory(File dir) {
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                LogUtils.error("DownloaderManager", "create offline dir failed");
                dir = null;
            } else {
                try {
                    new File(dir, ".nomedia").createNewFile();
                } catch (IOException e) {
                    LogUtils.error("DownloaderManager", "create .nomedia file failed");
                }
            }
        }
        return dir;
    }
}
