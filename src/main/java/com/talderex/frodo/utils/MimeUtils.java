package com.talderex.frodo.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

/**
 * File extensions of mime types and paths.
 */
public class MimeUtils {

    /** e.g. "image/jpeg" gives "jpg"; null when unknown. */
    public static String getExtensionFromMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    /** The extension after the last dot of the path's file name, lower case, or null. */
    public static String getExtensionFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot <= slash || dot == path.length() - 1) {
            return null;
        }
        return path.substring(dot + 1).toLowerCase();
    }
}
