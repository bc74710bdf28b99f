/*
 * Sends URI strings to registered handlers through a process-wide singleton. Handlers sit in two
 * ordered lists, URI handlers and URL handlers. dispatch and open try every URI handler first and
 * fall back to the URL handlers, and the first handler whose item matches runs it and stops the
 * search. canHandle runs the same two-stage search but only checks for a match without running
 * anything. The other static entry points limit the search to one list.
 */
package com.talderex.frodo.uri;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UriDispatcher {

    public static final String TAG = "UriDispatcher";

    /**
     * Registration order is search order; the first handler that matches wins.
     */
    public List<UriHandler> uriHandlers;

    public List<UriHandler> urlHandlers;

    public UriDispatcher() {
        uriHandlers = new ArrayList<>();
        urlHandlers = new ArrayList<>();
    }

    /**
     * The holder class makes the instance on first use of getInstance or of any static dispatch
     * method. The statics always read this instance, so handlers added to a separately constructed
     * dispatcher are never consulted.
     */
    static final class SingletonHolder {
        static final UriDispatcher INSTANCE = new UriDispatcher();
    }

    public static UriDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The duplicate check uses UriHandler.equals, which compares class names, so a second instance
     * of an already registered class is ignored. Returns this so calls can be chained.
     */
    public final UriDispatcher addUriHandler(UriHandler uriHandler) {
        if (!uriHandlers.contains(uriHandler)) {
            uriHandlers.add(uriHandler);
        }
        return this;
    }

    /**
     * The URL handler is stored in the UriHandler list and takes part in the same matching.
     */
    public final UriDispatcher addUrlHandler(UrlHandler urlHandler) {
        if (!urlHandlers.contains(urlHandler)) {
            urlHandlers.add(urlHandler);
        }
        return this;
    }

    /**
     * 优先寻找uri_handler 查找不到就匹配url_handler
     */
    public static boolean open(Activity activity, String uri) {
        return dispatch(activity, uri, null, null);
    }

    /**
     * The URL handlers are consulted only when no URI handler matched.
     */
    public static boolean dispatch(Activity activity, String uri, Intent requestIntent, Intent resultIntent) {
        boolean handled = dispatchToUriHandlers(activity, uri, requestIntent, resultIntent);
        if (!handled) {
            handled = dispatchToUrlHandlers(activity, uri, requestIntent, resultIntent);
        }
        return handled;
    }

    public static boolean openUri(Activity activity, String uri) {
        return open(activity, uri);
    }

    public static boolean dispatch(Activity activity, String uri, Intent requestIntent) {
        return dispatch(activity, uri, requestIntent, null);
    }

    /**
     * Consults URL handlers only.
     */
    public static boolean dispatchUrl(Activity activity, String url) {
        return dispatchToUrlHandlers(activity, url, null, null);
    }

    public static boolean openByUriHandlers(Activity activity, String url) {
        return dispatchToUriHandlers(activity, url, null, null);
    }

    /**
     * Searches URI handlers only and passes no result intent.
     */
    public static boolean openWithIntent(Activity activity, String uri, Intent requestIntent) {
        return dispatchToUriHandlers(activity, uri, requestIntent, null);
    }

    /**
     * A null activity or an empty URI returns false without consulting any handler.
     */
    private static boolean dispatchToUriHandlers(Activity activity, String uri, Intent requestIntent, Intent resultIntent) {
        if (activity == null || TextUtils.isEmpty(uri)) {
            return false;
        }
        //遍历每个handler，寻找合适的handler来处理
        for (UriHandler handler : SingletonHolder.INSTANCE.uriHandlers) {
            if (handler.handle(activity, uri, requestIntent, resultIntent)) {
                return true;
            }
        }
        return false;
    }

    public static boolean openByUrlHandlers(Activity activity, String url) {
        return dispatchToUrlHandlers(activity, url, null, null);
    }

    private static boolean dispatchToUrlHandlers(Activity activity, String uri, Intent requestIntent, Intent resultIntent) {
        if (activity == null || TextUtils.isEmpty(uri)) {
            return false;
        }
        //遍历每个handler，寻找合适的handler来处理
        for (UriHandler handler : SingletonHolder.INSTANCE.urlHandlers) {
            if (handler.handle(activity, uri, requestIntent, resultIntent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds a matching item without running it, in the same order as dispatch, so it predicts
     * whether dispatch would succeed.
     */
    public static boolean canHandle(Activity activity, String url) {
        boolean handled = canHandleUriHandlers(activity, url);
        if (!handled) {
            handled = canHandleUrlHandlers(activity, url);
        }
        return handled;
    }

    private static boolean canHandleUriHandlers(Activity activity, String uri) {
        if (activity == null || TextUtils.isEmpty(uri)) {
            return false;
        }
        for (UriHandler handler : SingletonHolder.INSTANCE.uriHandlers) {
            UriHandler.UrlItem urlItem = handler.findUrlItem(activity, uri);
            if (urlItem != null) {
                return true;
            }
        }
        return false;
    }

    private static boolean canHandleUrlHandlers(Activity activity, String uri) {
        if (activity == null || TextUtils.isEmpty(uri)) {
            return false;
        }
        for (UriHandler handler : SingletonHolder.INSTANCE.urlHandlers) {
            UriHandler.UrlItem urlItem = handler.findUrlItem(activity, uri);
            if (urlItem != null) {
                return true;
            }
        }
        return false;
    }
}
