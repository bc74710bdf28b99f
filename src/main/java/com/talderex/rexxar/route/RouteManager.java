package com.talderex.rexxar.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talderex.rexxar.Rexxar;
import com.talderex.rexxar.resourceproxy.ResourceProxy;
import com.talderex.rexxar.utils.AppContext;
import com.talderex.rexxar.utils.GsonHelper;
import com.talderex.rexxar.utils.LogUtils;
import com.talderex.rexxar.utils.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the route table that says which URIs are Rexxar pages and which html shows each. The
 * table comes from the route api (refreshRoute), is kept in a cache file, and falls back to the
 * copy bundled in assets/rexxar/routes.json.
 */
public class RouteManager {

    static final String TAG = "RouteManager";
    static final String ASSET_ROUTES = "rexxar/routes.json";

    /**
     * Where routes come from: the route api url and the name of the file that caches its answer.
     */
    public static class RouteConfig {
        public final String routeApi;
        public final String routeCacheFileName;
        public final boolean debug;

        public RouteConfig(String routeApi, String routeCacheFileName, boolean debug) {
            this.routeApi = routeApi;
            this.routeCacheFileName = routeCacheFileName;
            this.debug = debug;
        }
    }

    /**
     * Result of a route refresh, on the main thread.
     */
    public interface RouteRefreshCallback {
        void onSuccess(String data);

        void onFail();
    }

    private static RouteConfig sRouteConfig;
    private static RouteManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Routes routes;
    /** Where the routes in use came from: "none", "asset", "cache", "remote" or "set". */
    public volatile String routeSource = "none";
    private volatile String lastError;

    public static synchronized RouteManager getInstance() {
        if (sInstance == null) {
            sInstance = new RouteManager();
        }
        return sInstance;
    }

    public static void setRouteConfig(RouteConfig config) {
        sRouteConfig = config;
    }

    public static RouteConfig getRouteConfig() {
        return sRouteConfig;
    }

    /**
     * Loads the cached (or bundled) routes; with fromRemote the route api is asked too.
     */
    public static void refreshRoute(boolean fromRemote) {
        RouteManager manager = getInstance();
        manager.loadLocalRoutes();
        if (fromRemote) {
            manager.refreshRoute((RouteRefreshCallback) null);
        }
    }

    public Routes getRoutes() {
        if (routes == null) {
            loadLocalRoutes();
        }
        return routes;
    }

    /** Puts a route table in use (also what a refresh does once it has one). */
    public synchronized void setRoutes(Routes routes, String source) {
        this.routes = routes;
        this.routeSource = source;
        ResourceProxy.setRoutes(routes);
    }

    synchronized void loadLocalRoutes() {
        Context context = AppContext.getInstance();
        if (context == null) {
            return;
        }
        File cache = getCacheFile();
        if (cache != null && cache.exists()) {
            try {
                Routes cached = parse(IOUtils.readFile(cache));
                if (cached != null && !cached.isEmpty()) {
                    setRoutes(cached, "cache");
                    return;
                }
            } catch (Exception e) {
                lastError = "cache: " + e.getMessage();
            }
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(ASSET_ROUTES);
            Routes bundled = parse(IOUtils.readString(in));
            if (bundled != null) {
                setRoutes(bundled, "asset");
            }
        } catch (Exception e) {
            lastError = "asset: " + e.getMessage();
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    private File getCacheFile() {
        Context context = AppContext.getInstance();
        if (context == null || sRouteConfig == null || TextUtils.isEmpty(sRouteConfig.routeCacheFileName)) {
            return null;
        }
        return new File(new File(context.getFilesDir(), "rexxar"), sRouteConfig.routeCacheFileName);
    }

    static Routes parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonHelper.getInstance().fromJson(json, Routes.class);
    }

    /**
     * Fetches the route table from the route api on a worker thread; a good answer is cached and
     * put in use. The callback (may be null) hears the result on the main thread.
     */
    public void refreshRoute(final RouteRefreshCallback callback) {
        if (sRouteConfig == null || TextUtils.isEmpty(sRouteConfig.routeApi)) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        final String api = sRouteConfig.routeApi;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String data = null;
                try {
                    Response response = Rexxar.getHttpClient()
                            .newCall(new Request.Builder().url(api).build()).execute();
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            data = response.body().string();
                        } else {
                            lastError = "remote: http " + response.code();
                        }
                    } finally {
                        response.close();
                    }
                    Routes remote = parse(data);
                    if (remote == null || remote.isEmpty()) {
                        data = null;
                    } else {
                        File cache = getCacheFile();
                        if (cache != null) {
                            IOUtils.writeFile(cache, data.getBytes("UTF-8"));
                        }
                        setRoutes(remote, "remote");
                    }
                } catch (Exception e) {
                    lastError = "remote: " + e.getMessage();
                    LogUtils.e(TAG, "refresh routes failed: " + e.getMessage());
                    data = null;
                }
                final String result = data;
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                callback.onSuccess(result);
                            } else {
                                callback.onFail();
                            }
                        }
                    });
                }
            }
        }, "rexxar-routes").start();
    }

    private static Route find(java.util.List<Route> list, String uri) {
        if (list == null || TextUtils.isEmpty(uri)) {
            return null;
        }
        for (Route route : list) {
            if (route != null && route.match(uri)) {
                return route;
            }
        }
        return null;
    }

    /** The page route for uri, or null. */
    public Route findRoute(String uri) {
        Routes current = getRoutes();
        return current == null ? null : find(current.items, uri);
    }

    /** The partial-page route for uri, or null. */
    public Route findPartialRoute(String uri) {
        Routes current = getRoutes();
        return current == null ? null : find(current.partialItems, uri);
    }

    /** True when uri is a Rexxar page. */
    public boolean supportsUri(String uri) {
        return findRoute(uri) != null;
    }

    /** A line about the routes in use, for error reports. */
    public String getRoutesDebugMessage() {
        Routes current = routes;
        int pages = current == null || current.items == null ? 0 : current.items.size();
        int partials = current == null || current.partialItems == null ? 0 : current.partialItems.size();
        return "source=" + routeSource + ", routes=" + pages + ", partial_routes=" + partials
                + (current != null && current.deployTime != null ? ", deploy_time=" + current.deployTime : "")
                + (lastError != null ? ", last_error=" + lastError : "");
    }
}
