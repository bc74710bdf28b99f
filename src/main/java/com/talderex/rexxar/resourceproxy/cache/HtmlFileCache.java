package com.talderex.rexxar.resourceproxy.cache;

import android.content.Context;
import android.net.Uri;

import com.talderex.rexxar.utils.AppContext;
import com.talderex.rexxar.utils.MD5Utils;
import com.talderex.rexxar.utils.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloaded page html and scripts, one file per url under files/rexxar/html.
 */
public class HtmlFileCache implements ICache {

    private static HtmlFileCache sInstance;

    public static synchronized HtmlFileCache getInstance() {
        if (sInstance == null) {
            sInstance = new HtmlFileCache();
        }
        return sInstance;
    }

    static File getDir() {
        Context context = AppContext.getInstance();
        return new File(context.getFilesDir(), "rexxar/html");
    }

    /** The file that holds (or would hold) url; its query (a page's "uri" parameter) is left out. */
    public static File getFile(String url) {
        Uri uri = Uri.parse(url);
        String name = uri.getLastPathSegment();
        String suffix = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        return new File(getDir(), MD5Utils.md5(uri.buildUpon().clearQuery().fragment(null).build().toString()) + suffix);
    }

    public static void save(String url, byte[] data) throws IOException {
        IOUtils.writeFile(getFile(url), data);
    }

    @Override
    public InputStream find(String url) {
        File file = getFile(url);
        if (!file.exists() || !file.canRead()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void clear() {
        File[] files = getDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
