/*
 * Holds process-wide settings in static fields: a debug flag, a user-agent suffix and a shared
 * OkHttp client. init must run first, because it stores the context, the route configuration and
 * the client before it refreshes routes and creates the resource proxy. Afterwards getUserAgent
 * and getHttpClient read those settings, and getHttpClient builds a default client when none was
 * supplied.
 */
package com.talderex.rexxar;

import android.content.Context;
import android.text.TextUtils;

import com.talderex.rexxar.resourceproxy.ResourceProxy;
import com.talderex.rexxar.route.RouteManager;
import com.talderex.rexxar.utils.AppContext;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class Rexxar {
    public static final String TAG = "Rexxar";

    /**
     * Public and static, so setDebug and any direct write change it for the whole process.
     */
    public static boolean debug;

    private static String userAgentSuffix;
    private static OkHttpClient httpClient;

    public static void setDebug(boolean debug) {
        Rexxar.debug = debug;
    }

    /**
     * The route configuration is set before refreshRoute, which needs it. A null httpClient leaves
     * the current client in place, so getHttpClient builds its default later. isDebug is not
     * stored here, so the debug flag changes only through setDebug.
     */
    public static void init(Context context, 
                            boolean isDebug,
                            String userAgentSuffix, 
                            OkHttpClient httpClient, 
                            RouteManager.RouteConfig routeConfig) {
        AppContext.init(context);
        RouteManager.setRouteConfig(routeConfig);
        Rexxar.userAgentSuffix = userAgentSuffix;
        if (httpClient != null) {
            Rexxar.httpClient = httpClient;
        }
        RouteManager.refreshRoute(false);
        // The first call creates the proxy, whose constructor adds the asset cache to the shared
        // cache helper.
        ResourceProxy.getInstance();
    }

    /**
     * With suffix "App/1" the result is "Rexxar-Core/0.1.3 App/1"; with a null or empty suffix it
     * is just "Rexxar-Core/0.1.3", with no trailing space.
     */
    public static String getUserAgent() {
        StringBuilder ua = new StringBuilder();
        ua.append("Rexxar-Core/0.1.3");
        if (!TextUtils.isEmpty(userAgentSuffix)) {
            ua.append(" ");
            ua.append(userAgentSuffix);
        }
        return ua.toString();
    }

    /**
     * The default client does not retry failed connections and gives up after 10 seconds on
     * connect, read or write. Once built, it is reused on later calls.
     */
    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(false)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }
}
