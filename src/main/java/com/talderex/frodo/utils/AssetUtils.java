/*
 * Opens a named asset through the initialised AppContext and returns its stream, or null when it
 * cannot be opened; the caller must close a returned stream.
 */
package com.talderex.frodo.utils;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    public static InputStream openAsset(String fileName) {
        InputStream stream = null;
        AssetManager am = AppContext.getInstance().getAssets();
        try {
            stream = am.open(fileName);
        } catch (IOException e) {
            Log.e("AssetUtils", e.getMessage());
        }
        return stream;
    }
}
