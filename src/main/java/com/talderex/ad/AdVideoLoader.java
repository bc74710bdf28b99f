/*
 * Downloads ad videos into the file cache and hands out open FileInputStreams for cached ones,
 * keeping each opened stream in a map by URI so later calls reuse it. clear closes every held
 * stream and empties the map, after which streams handed out earlier are closed.
 */
package com.talderex.ad;

import com.talderex.ad.utils.FileCache;
import com.talderex.ad.utils.L;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

class AdVideoLoader {

    private static final String TAG = "AdVideoLoader";

    private FileCache fileCache;
    private Map<String, FileInputStream> map;
    private final boolean isDebug;

    public AdVideoLoader(FileCache fileCache, boolean isDebug) {
        this.fileCache = fileCache;
        this.isDebug = isDebug;
        map = new HashMap<String, FileInputStream>();
    }

    public boolean hasVideoLoaded(String uri) {
        return fileCache.hasResourceDownload(uri);
    }

    public FileInputStream getVideoPath(String uri) {
        // The same open stream is returned on every call for a URI; a null from the file cache is
        // not stored, so the next call retries.
        FileInputStream path = map.get(uri);
        if (path != null) {
            return path;
        }
        path = fileCache.loadVideo(uri);
        if (path != null) {
            map.put(uri, path);
        }
        return path;
    }

    public void downloadVideo(String uri) {
        InputStream is = null;
        try {
            URL url = new URL(uri);
            final HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            is = connection.getInputStream();
            saveVideo(uri, is);
        } catch (IOException e) {
            L.d(TAG, "download video failed, url=" + uri);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private boolean saveVideo(String uri, InputStream is) {
        return fileCache.saveResource(uri, is);
    }

    public void clear() {
        for (Map.Entry<String, FileInputStream> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                try {
                    entry.getValue().close();
                } catch (IOException e) {
                }
            }
        }
        map.clear();
    }

}
