package com.talderex.rexxar.resourceproxy.network;

import com.talderex.rexxar.Rexxar;
import com.talderex.rexxar.resourceproxy.ResourceProxy;
import com.talderex.rexxar.resourceproxy.cache.CacheHelper;
import com.talderex.rexxar.resourceproxy.cache.HtmlFileCache;
import com.talderex.rexxar.route.Routes;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Gets the html file of a route: from the caches, else downloaded (and cached).
 */
public class HtmlHelper {

    private static Routes sRoutes;

    public static void setRoutes(Routes routes) {
        sRoutes = routes;
    }

    public static Routes getRoutes() {
        return sRoutes;
    }

    public static boolean hasHtml(String htmlUrl) {
        InputStream in = CacheHelper.getInstance().findCache(htmlUrl);
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            return true;
        }
        return false;
    }

    /** Downloads htmlUrl into the html file cache (blocking: call off the main thread). */
    public static void download(String htmlUrl) throws IOException {
        Request request = new Request.Builder().url(htmlUrl).build();
        INetwork network = ResourceProxy.getInstance().network;
        Response response = network != null ? network.handle(request)
                : Rexxar.getHttpClient().newCall(request).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("http " + response.code() + " for " + htmlUrl);
            }
            HtmlFileCache.save(htmlUrl, response.body().bytes());
        } finally {
            response.close();
        }
    }
}
