/*
 * Computes file checksums for the video uploader: md5 streams the whole file through MessageDigest
 * and returns the hash as hex text.
 */
package com.talderex.videouploader.uploader.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the video upload.
 */
public class UpYunUtils {

    /**
     * The MD5 of the file's content in lowercase hex; null when the file can't be read.
     */
    public static String md5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads 8 KB at a time, so a large video is never held in memory whole.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking keeps negative bytes positive: -1 prints "ff" and 10 prints "0a", so the
                // 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing file also lands here, since FileNotFoundException is an IOException.
            return null;
        } finally {
            if (in != null) {
                try {
                    // A failure to close is ignored; the hash or null has already been decided.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
