/*
 * Provides a single shared resource proxy whose creation adds the asset cache to the shared cache
 * helper's list. Setters on it change shared state elsewhere: setCacheEnabled turns the helper's
 * caching on or off, and the static setRoutes passes routes on to the HTML helper. Rexxar.init
 * calls getInstance, so the asset cache is registered during start-up.
 */
package com.talderex.rexxar.resourceproxy;

import com.talderex.rexxar.resourceproxy.cache.AssetCache;
import com.talderex.rexxar.resourceproxy.cache.CacheHelper;
import com.talderex.rexxar.resourceproxy.network.HtmlHelper;
import com.talderex.rexxar.resourceproxy.network.INetwork;
import com.talderex.rexxar.route.Routes;

import java.util.ArrayList;
import java.util.List;

public class ResourceProxy {
    public static final String TAG = "ResourceProxy";

    public INetwork network;
    public List<String> cacheList = new ArrayList<String>();

    /**
     * Lazily creates the shared instance.
     */
    public static ResourceProxy getInstance() {
        // The null check is repeated inside the lock, so two threads that both find the instance
        // null still create only one proxy.
        if (instance == null)
            synchronized (ResourceProxy.class) {
                if (instance == null)
                    instance = new ResourceProxy();
            }
        return instance;
    }

    /**
     * Runs once for the shared instance, so the asset cache is added to the helper's list once; a
     * null asset cache is skipped.
     */
    private ResourceProxy() {
        CacheHelper helper = CacheHelper.getInstance();
        AssetCache asset = AssetCache.getInstance();
        if (asset != null) {
            helper.caches.add(asset);
        }
    }

    private static ResourceProxy instance;

    /**
     * Writes to the shared CacheHelper rather than to this proxy, and returns this so calls can be
     * chained.
     */
    public final ResourceProxy setCacheEnabled(boolean isEnable) {
        CacheHelper.getInstance().cacheEnabled = isEnable;
        return this;
    }

    /**
     * Static, so routes can be set without creating the proxy; they are held by HtmlHelper.
     */
    public static void setRoutes(Routes routes) {
        HtmlHelper.setRoutes(routes);
    }
}
