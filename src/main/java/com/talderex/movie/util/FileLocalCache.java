package com.talderex.movie.util;

import com.talderex.movie.MovieApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The older screens' local file cache: file names are the md5 of their key, and clearCache empties
 * the app's cache folder.
 */
public class FileLocalCache {

    /** Lower-case hex md5 of the key. */
    public static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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
