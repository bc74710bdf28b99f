/*
 * Loads Rexxar pages. load resolves a URI to a route through RouteManager, then either loads the
 * route's html at once or downloads it on a background thread and resumes on the main thread,
 * reporting progress through UriLoadCallback. The url it loads is the html file with the URI
 * appended as its "uri" query parameter. Widgets, container apis and page callbacks live on the
 * RexxarWebViewClient, which the constructor installs and setWebViewClient keeps as the only
 * accepted client type. onDraw reports content height changes to heightCallback.
 */
package com.talderex.rexxar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.talderex.rexxar.Rexxar;
import com.talderex.rexxar.resourceproxy.network.HtmlHelper;
import com.talderex.rexxar.resourceproxy.network.RexxarContainerAPI;
import com.talderex.rexxar.route.Route;
import com.talderex.rexxar.route.RouteManager;
import com.talderex.rexxar.utils.RxLoadError;

/**
 * The web view of a Rexxar page: finds the route of a URI, gets its html (cached or downloaded)
 * and loads it with the URI as the "uri" query parameter; widgets and container apis answer the
 * page's calls to native code.
 */
public class RexxarWebViewCore extends NestedWebView {

    /**
     * Progress of loadUri/loadPartialUri, on the main thread. Return values are informational.
     */
    public interface UriLoadCallback {
        boolean onStartLoad();

        boolean onStartDownloadHtml();

        boolean onSuccess();

        boolean onFail(RxLoadError error);
    }

    /** Told the page content height (px) when it changes. */
    public interface WebViewHeightCallback {
        void onHeightChange(int height);
    }

    /** Told when a page starts and finishes loading. */
    public interface WebCallbacks {
        void onPageStarted();

        void onPageLoadFinished();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RexxarWebViewClient webViewClient;
    private String uri;
    private boolean partial;
    private UriLoadCallback loadCallback;
    WebViewHeightCallback heightCallback;
    private int lastContentHeight;

    public RexxarWebViewCore(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public RexxarWebViewCore(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        String ua = settings.getUserAgentString();
        // The Rexxar agent is appended to the default agent after a space; an empty default leaves
        // only Rexxar.getUserAgent().
        settings.setUserAgentString((TextUtils.isEmpty(ua) ? "" : ua + " ") + Rexxar.getUserAgent());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // From here on webViewClient is non-null, which addRexxarWidget, addContainerApi and
        // setWebCallbacks rely on.
        setWebViewClient(new RexxarWebViewClient());
        setWebChromeClient(new RexxarWebChromeClient());
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Other clients are refused because widget routing, container apis and cache serving all
        // live in RexxarWebViewClient.
        if (!(client instanceof RexxarWebViewClient)) {
            throw new IllegalArgumentException("a Rexxar page needs a RexxarWebViewClient");
        }
        RexxarWebViewClient old = webViewClient;
        webViewClient = (RexxarWebViewClient) client;
        // Registrations move to the new client, so replacing it after setup keeps the earlier
        // widgets, apis and callbacks; the old lists are appended after any entries the new client
        // already has.
        if (old != null) {
            webViewClient.widgets.addAll(old.widgets);
            webViewClient.containerApis.addAll(old.containerApis);
            webViewClient.webCallbacks = old.webCallbacks;
        }
        super.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
    }

    public RexxarWebViewClient getRexxarWebViewClient() {
        return webViewClient;
    }

    public void addRexxarWidget(RexxarWidget widget) {
        if (widget != null) {
            webViewClient.widgets.add(widget);
        }
    }

    public void addContainerApi(RexxarContainerAPI api) {
        if (api != null) {
            webViewClient.containerApis.add(api);
        }
    }

    public void setWebCallbacks(WebCallbacks callbacks) {
        webViewClient.webCallbacks = callbacks;
    }

    public String getUri() {
        return uri;
    }

    public void loadUri(String uri, UriLoadCallback callback) {
        load(uri, callback, false);
    }

    public void loadPartialUri(String uri, UriLoadCallback callback) {
        load(uri, callback, true);
    }

    public void reload() {
        if (uri != null) {
            load(uri, loadCallback, partial);
        }
    }

    private void load(final String uri, final UriLoadCallback callback, boolean partial) {
        // Saved before any work so that reload can repeat this load and a finished download can
        // tell whether it is still the current one.
        this.uri = uri;
        this.partial = partial;
        this.loadCallback = callback;
        if (callback != null) {
            callback.onStartLoad();
        }
        RouteManager routes = RouteManager.getInstance();
        Route route = partial ? routes.findPartialRoute(uri) : routes.findRoute(uri);
        // A route with an empty html file counts as not found; the callback gets ROUTE_NOT_FOUND
        // with the uri and nothing is loaded.
        if (route == null || TextUtils.isEmpty(route.getHtmlFile())) {
            if (callback != null) {
                callback.onFail(RxLoadError.ROUTE_NOT_FOUND.withExtra(uri));
            }
            return;
        }
        final String html = route.getHtmlFile();
        // Html that is already present loads synchronously, so onSuccess runs before load returns
        // and onStartDownloadHtml is never called.
        if (HtmlHelper.hasHtml(html)) {
            loadHtml(html, uri, callback);
            return;
        }
        if (callback != null) {
            callback.onStartDownloadHtml();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                RxLoadError error = null;
                try {
                    // Runs off the main thread; any exception becomes HTML_DOWNLOAD_FAIL carrying
                    // the exception's message.
                    HtmlHelper.download(html);
                } catch (Exception e) {
                    error = RxLoadError.HTML_DOWNLOAD_FAIL.withExtra(e.getMessage());
                }
                final RxLoadError result = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If another load started in the meantime, e.g. loadUri(A) and then
                        // loadUri(B) before A's download ends, A's result is dropped and A's
                        // callback gets neither success nor failure.
                        if (!TextUtils.equals(RexxarWebViewCore.this.uri, uri)) {
                            return;
                        }
                        if (result != null) {
                            if (callback != null) {
                                callback.onFail(result);
                            }
                        } else {
                            loadHtml(html, uri, callback);
                        }
                    }
                });
            }
        }, "rexxar-html").start();
    }

    private void loadHtml(String html, String uri, UriLoadCallback callback) {
        String url = html + (html.contains("?") ? "&" : "?") + "uri=" + Uri.encode(uri);
        loadUrl(url);
        if (callback != null) {
            // onSuccess means the url was handed to the web view, not that the page finished; page
            // completion comes through WebCallbacks.
            callback.onSuccess();
        }
    }

    /**
     * Calls window function func of the page with args (JSON text, may be null).
     */
    public void callFunction(String func, String args) {
        // args is inserted verbatim and must already be valid JavaScript: callFunction("onData",
        // "{\"a\":1}") runs onData({"a":1}), and null args call onData().
        String script = func + "(" + (args == null ? "" : args) + ")";
        // evaluateJavascript exists from KitKat on; older versions run the script as a javascript:
        // url.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getContentHeight is in CSS pixels, and multiplying by density gives screen pixels: 800
        // at density 2.0 is 1600, truncated to int.
        int height = (int) (getContentHeight() * getResources().getDisplayMetrics().density);
        // onDraw runs on every frame, so lastContentHeight keeps the last reported value and only
        // a positive change is reported.
        if (heightCallback != null && height > 0 && height != lastContentHeight) {
            lastContentHeight = height;
            heightCallback.onHeightChange(height);
        }
    }

    public void onDestroy() {
        // Callbacks are dropped so no further progress or height reports go out; after
        // WebView.destroy the view must not be used.
        stopLoading();
        loadCallback = null;
        heightCallback = null;
        removeAllViews();
        destroy();
    }
}
