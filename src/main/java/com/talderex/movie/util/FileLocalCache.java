package com.talderex.movie.util;

import com.talderex.frodo.utils.Md5;
import com.talderex.movie.MovieApplication;

import java.io.File;

/**
 * The older screens' local file cache: file names are the md5 of their key, and clearCache empties
 * the app's cache folder.
 */
public class FileLocalCache {

    /** Lower-case hex md5 of the key. */
    public static String md5(String key) {
        return Md5.md5(key);
    }

    public static void clearCache() {
        delete(MovieApplication.getInstance().getCacheDir(), false);
    }

    private static void delete(File f, boolean self) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c, true);
            }
        }
        if (self) {
            f.delete();
        }
    }
}
