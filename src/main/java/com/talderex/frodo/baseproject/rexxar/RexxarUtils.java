/*
 * Stores route settings in preferences through PrefUtils and turns them into the URL of the route
 * list and the name of its local file. getRouteUrl reads the source type saved by
 * setRouteSourceType and, for type 2, the URL saved by setCustomRouteUrl.
 */
package com.talderex.frodo.baseproject.rexxar;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.PrefUtils;

import java.util.Locale;

public class RexxarUtils {

    public static String getCustomRouteUrl() {
        // Until a URL has been saved, the built-in local address is returned.
        return PrefUtils.getString2(AppContext.getInstance(), "custom_route_url",
                "http://192.168.0.0:8080/routes.json");
    }

    public static void setCustomRouteUrl(String url) {
        PrefUtils.putString2(AppContext.getInstance(), "custom_route_url", url);
    }

    public static int getRouteSourceType() {
        // With nothing saved, debug builds start on source 1 (pre edition) and other builds start
        // on 0.
        return PrefUtils.getInt2(AppContext.getInstance(), "route_source_type", BaseProjectModuleApplication.debugMode ? 1 : 0);
    }

    public static void setRouteSourceType(int routeSourceType) {
        PrefUtils.putInt2(AppContext.getInstance(), "route_source_type", routeSourceType);
    }

    public static String getRouteUrl() {
        int type = getRouteSourceType();
        String url;
        // Type 1 selects the pre edition and 2 the custom URL; 0 and any other value, e.g. 7, fall
        // through to the production list.
        switch (type) {
            case 1:
                url = "https://app-api.example/frodo_rexxar/api/routes?edition=pre";
                break;
            case 2:
                url = getCustomRouteUrl();
                break;
            default:
                url = "https://app-api.example/frodo_rexxar/api/routes";
        }
        return url;
    }

    public static String getRoutesFileName() {
        // The version name gives each app version its own file, e.g. version 1.2 gives
        // routes_1.2.json.
        return String.format(Locale.getDefault(), "routes_%s.json",
                AppContext.getBuildInfo().versionName);
    }
}
