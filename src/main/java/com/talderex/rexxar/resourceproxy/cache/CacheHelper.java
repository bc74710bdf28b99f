package com.talderex.rexxar.resourceproxy.cache;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the registered caches, in order, for a page resource.
 */
public class CacheHelper {

    private static CacheHelper sInstance;

    public final List<ICache> caches = new ArrayList<>();
    public boolean cacheEnabled = true;

    public static synchronized CacheHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CacheHelper();
            sInstance.caches.add(HtmlFileCache.getInstance());
        }
        return sInstance;
    }

    public InputStream findCache(String url) {
        if (!cacheEnabled) {
            return null;
        }
        for (ICache cache : caches) {
            InputStream in = cache.find(url);
            if (in != null) {
                return in;
            }
        }
        return null;
    }

    public void clearCache() {
        for (ICache cache : caches) {
            cache.clear();
        }
    }
}
