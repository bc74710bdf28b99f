package com.talderex.rexxar.resourceproxy.cache;

import android.content.Context;
import android.net.Uri;

import com.talderex.rexxar.utils.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Page files bundled with the app under assets/rexxar/&lt;folder&gt;/&lt;file&gt; (the last two path
 * segments of the url).
 */
public class AssetCache implements ICache {

    private static AssetCache sInstance;

    /** The asset cache, or null before Rexxar has a context. */
    public static synchronized AssetCache getInstance() {
        if (sInstance == null && AppContext.getInstance() != null) {
            sInstance = new AssetCache();
        }
        return sInstance;
    }

    static String assetPath(String url) {
        List<String> segments = Uri.parse(url).getPathSegments();
        int size = segments.size();
        if (size == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder("rexxar/");
        if (size > 1) {
            sb.append(segments.get(size - 2)).append('/');
        }
        return sb.append(segments.get(size - 1)).toString();
    }

    @Override
    public InputStream find(String url) {
        Context context = AppContext.getInstance();
        String path = assetPath(url);
        if (context == null || path == null) {
            return null;
        }
        try {
            return context.getAssets().open(path);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void clear() {
        // bundled files stay
    }
}
