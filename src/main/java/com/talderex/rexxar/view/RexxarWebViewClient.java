/*
 * Routes a Rexxar page's traffic to native code. Navigations to widget urls are offered to the
 * registered widgets and never reach the web view. Resource requests from both
 * shouldInterceptRequest overloads meet in handleResourceRequest, which sends container api urls
 * to the matching RexxarContainerAPI and answers html, js and css urls from CacheHelper.
 * RexxarWebViewCore fills the widget and api lists and webCallbacks, and moves them over when the
 * client is replaced. A null result at any step leaves the request to the web view.
 */
package com.talderex.rexxar.view;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talderex.rexxar.resourceproxy.cache.CacheHelper;
import com.talderex.rexxar.resourceproxy.network.RexxarContainerAPI;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a Rexxar page's widget urls to the widgets, answers its container api calls and serves
 * its html/js/css from the caches.
 */
public class RexxarWebViewClient extends WebViewClient {

    public static final String CONTAINER_WIDGET = "example://rexxar-container/widget";
    public static final String CONTAINER_API = "example://rexxar-container/api";

    /**
     * Checked in insertion order; the first widget whose handle returns true takes the url, and
     * the later ones are not asked.
     */
    public final List<RexxarWidget> widgets = new ArrayList<>();
    /**
     * Matched by exact path; when two apis share a path, only the earlier one is ever called.
     */
    public final List<RexxarContainerAPI> containerApis = new ArrayList<>();
    RexxarWebViewCore.WebCallbacks webCallbacks;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(CONTAINER_WIDGET)) {
            for (RexxarWidget widget : widgets) {
                if (widget != null && widget.handle(view, url)) {
                    return true;
                }
            }
            // A widget url that no widget claims is still consumed, so the web view never tries to
            // open the custom scheme itself.
            return true;
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return handleResourceRequest(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Only GET requests are answered from native code or the cache; anything else returns null
        // and goes on unchanged.
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return handleResourceRequest(view, request.getUrl().toString());
    }

    /**
     * The answer to a resource request of the page, or null to let the web view load it.
     */
    public WebResourceResponse handleResourceRequest(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith(CONTAINER_API)) {
            return callContainerApi(url);
        }
        // Extensions are checked on the path so that a query does not hide them:
        // "/app/index.html?v=2" gives "/app/index.html" and is looked up in the cache.
        String path = Uri.parse(url).getPath();
        if (path == null || !(path.endsWith(".html") || path.endsWith(".js") || path.endsWith(".css"))) {
            return null;
        }
        InputStream in = CacheHelper.getInstance().findCache(url);
        // With no cached copy, null lets the web view fetch the file itself.
        if (in == null) {
            return null;
        }
        String mime = path.endsWith(".html") ? "text/html" : path.endsWith(".js")
                ? "application/javascript" : "text/css";
        return new WebResourceResponse(mime, "utf-8", in);
    }

    WebResourceResponse callContainerApi(String url) {
        String rest = url.substring(CONTAINER_API.length());
        String path = rest;
        int q = rest.indexOf('?');
        if (q >= 0) {
            path = rest.substring(0, q);
        }
        for (RexxarContainerAPI api : containerApis) {
            if (api != null && TextUtils.equals(api.getPath(), path)) {
                Request request = new Request.Builder().url("https://rexxar-container/api" + rest).build();
                Response response = api.call(request);
                if (response == null || response.body() == null) {
                    return null;
                }
                MediaType type = response.body().contentType();
                // Parameters are dropped, so "application/json; charset=utf-8" becomes
                // "application/json"; a body without a content type is declared application/json.
                String mime = type != null ? type.type() + "/" + type.subtype() : "application/json";
                WebResourceResponse result = new WebResourceResponse(mime, "utf-8",
                        response.body().byteStream());
                // Status and reason phrase can be set only from Lollipop on; on older versions
                // only the mime type and body reach the page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String message = response.message();
                    result.setStatusCodeAndReasonPhrase(response.code(),
                            TextUtils.isEmpty(message) ? "OK" : message);
                }
                return result;
            }
        }
        return null;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webCallbacks != null) {
            webCallbacks.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webCallbacks != null) {
            webCallbacks.onPageLoadFinished();
        }
    }
}
