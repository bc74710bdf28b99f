/*
 * Extends FrodoWebView into an in-app browser that sends navigation to native screens where it
 * can. loadUrl first resolves links on an allowed host through a background HEAD task. It then
 * loads site-domain pages through the auth redirect endpoint with a Bearer token, and other pages
 * directly. UriWebViewClient sends each in-page navigation through shouldOverrideUrl, which tries
 * external schemes, login and share links, media files, route and URI handlers before the WebView
 * may load it. The chrome client connects the file chooser, JS dialogs, geolocation and progress
 * to the host, whose onActivityResult must call handleFileChooserResult. Much of the code casts
 * getContext() to Activity, so the view must live in an Activity.
 */
package com.talderex.frodo.baseproject.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.FileProvider;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.Constants;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.VideoActivity;
import com.talderex.frodo.baseproject.activity.WebActivity;
import com.talderex.frodo.baseproject.image.ImageActivity;
import com.talderex.frodo.baseproject.interprocess.BaseProcessorManager;
import com.talderex.frodo.baseproject.login.LoginActivity;
import com.talderex.frodo.baseproject.util.BasePrefUtils;
import com.talderex.frodo.baseproject.util.DownLoadCallable;
import com.talderex.frodo.baseproject.util.FunctionUriHandler;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.util.WebViewHelper;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.AssetUtils;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.wxapi.WeixinHelper;
import com.talderex.rexxar.route.RouteManager;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;
import com.mcxiaoke.next.task.TaskCallback;
import com.mcxiaoke.next.task.TaskQueue;
import com.mcxiaoke.next.utils.ImageUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.Keep;

public class UriWebView extends FrodoWebView implements View.OnLongClickListener, WebViewHelper.WebChromeClientCallbackHolder {
    /**
     * Holds the last requested or resolved URL, set by loadUrlWithAuth and resolveUrl. When a
     * login link is intercepted it is replaced by that link's redir parameter, and setupWebView
     * loads whatever it holds.
     */
    protected String url;
    /**
     * Holds the listener weakly, so the view does not keep it alive; every use checks both the
     * reference and get() for null.
     */
    private WeakReference<WebCallbacks> callbacksRef = null;
    /**
     * When false, shouldOverrideUrl returns false right after the URI handlers, so URL handlers
     * and the later checks are skipped and the WebView loads the link itself.
     */
    public boolean uriDispatchEnabled = true;
    /**
     * Used only after the first page has finished: true lets unclaimed links load in this view,
     * false opens them in a new WebActivity.
     */
    private boolean urlSelfLoading = true;
    /**
     * Stays true until 500 ms after the first onPageFinished; while it holds, opening a video,
     * image, route or handled URL also finishes the host Activity.
     */
    private boolean finishAfterOpen = true;
    /**
     * Runs on the main thread; its pending callbacks, including the finishAfterOpen reset, are
     * removed in onDetachedFromWindow.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the inverse of the argument given to setByPassAccount.
     */
    private boolean accountRequired = true;
    /**
     * Becomes true on the first onPageFinished and is not reset here; before that, links that no
     * handler claims always load in place.
     */
    private boolean pageFinished = false;
    /**
     * Set when an auth redirect starts with a token; once true, shouldOverrideUrlLoading no longer
     * rewraps site-domain links through loadUrlWithAuth.
     */
    private boolean authLoading = false;
    private boolean enableTitleUpdate = true;
    /**
     * When true, every URL with an unsupported scheme goes to CustomSchemaHelper instead of a
     * generic ACTION_VIEW intent.
     */
    public boolean customSchemaEnabled = false;
    /**
     * A file: URI for the photo file the camera was last asked to write; handleFileChooserResult
     * returns it when a successful result carries no data.
     */
    private String cameraPhotoPath;
    private Uri cameraOutputUri = null;
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending chooser callback from onShowFileChooser, answered once with a result or null and
     * then cleared.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Matches library URLs with four path segments after cdnlib. shouldInterceptRequest joins
     * groups 2 to 5 into an asset path, so a URL ending in cdnlib/a/b/c/d.js maps to asset
     * a/b/c/d.js with file name d.js.
     */
    private static final Pattern cdnLibPattern =
            Pattern.compile("(http|https)://s.doubanio.com/dae/cdnlib/(.*)/(.*)/(.*)/(.*)[/]?");
    /**
     * The dialog is rebuilt on each image long press; the task builder and callable are created
     * lazily in onSaveImageClick and reused for later saves.
     */
    private AlertDialog saveImageDialog;
    private TaskBuilder taskBuilder;
    private DownLoadCallable downloadCallable;
    /**
     * Set when the pay scheme is launched from the payment check page; the next call to canGoBack
     * reads it and clears it.
     */
    private boolean wxPayReturnPending = false;
    /**
     * URL of the page that started most recently; onPageLeft is reported only when a page with a
     * different URL starts.
     */
    private String lastPageUrl;
    /**
     * Created on the first load that is not javascript:. It supplies the host list and is also the
     * third argument to TaskBuilder.create for the HEAD lookup.
     */
    private UrlRedirectDetecter redirectDetecter;
    private WebViewHelper.WebChromeClientCallback chromeClientCallback;

    /**
     * Lists the hosts whose links loadUrl resolves with a HEAD request before loading; links on
     * any other host skip that network round trip.
     */
    static class UrlRedirectDetecter {

        List<String> allowedHosts = new ArrayList<>();

        private UrlRedirectDetecter() {
            allowedHosts.add("douc.cc");
        }
    }

    @Keep
    class JavaScriptInterface {
        /**
         * Returns a JSON string with one boolean, true only when WeixinHelper's API reports the
         * app installed and a supported API level above 0. Returns null if building the JSON
         * throws. Bridge methods run on a WebView background thread, not the main thread.
         */
        @JavascriptInterface
        public String getClientVariables() {
            IWXAPI api = WeixinHelper.getApi(getContext());
            boolean weixinInstalled = api.isWXAppInstalled() && api.getWXAppSupportAPI() > 0;

            JSONObject obj;
            String json = null;
            try {
                obj = new JSONObject();
                obj.put("weixinInstalled", weixinInstalled);
                json = obj.toString();
                if (BaseProjectModuleApplication.debugMode) {
                    LogUtils.debug("UriWebView", "getClientVaraiables, json=" + json);
                }
            } catch (JSONException e) {
                // ignored
            }
            return json;
        }
    }

    /**
     * Reports the result of an image save from the long-press dialog as a toast; the start, cancel
     * and finish events need no action.
     */
    private TaskCallback saveImageCallback = new TaskCallback() {
        @Override
        public void onTaskStarted(String taskName, Bundle params) {

        }

        @Override
        public void onTaskCancelled(String taskName, Bundle params) {

        }

        @Override
        public void onTaskSuccess(Object result, Bundle params) {
            Toaster.showText(getContext(), Res.getStringById(R.string.save_success), getContext());
        }

        @Override
        public void onTaskFailure(Throwable e, Bundle params) {
            Toaster.showAltText(getContext(), Res.getStringById(R.string.save_failed), getContext());
        }

        @Override
        public void onTaskFinished(String taskName, Bundle params) {

        }
    };

    /**
     * Both constructors end with initWebView, so settings, clients and the bridge are in place
     * before anything loads.
     */
    public UriWebView(Context context) {
        super(context);
        initWebView();
    }

    public UriWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    /**
     * Receives the full-screen custom view show and hide events from the chrome client; with null
     * they are not forwarded.
     */
    @Override
    public void setWebChromeClientCallback(WebViewHelper.WebChromeClientCallback callback) {
        chromeClientCallback = callback;
    }

    /**
     * Only a weak reference is kept, so the caller must hold its own strong reference or the
     * lifecycle events stop once the listener is collected.
     */
    public void setWebviewCallback(WebCallbacks callback) {
        callbacksRef = new WeakReference<>(callback);
    }
    /**
     * Page lifecycle events. onPageLeft receives the previous URL when a page with a different URL
     * starts.
     */
    public interface WebCallbacks {
        void onProgressChanged2(int newProgress);
        void onPageFinished2(String url);
        void onPageStarted2();
        void onPageLeft(String url);
    }

    /**
     * Installs the settings and third-party cookies, then the navigation client, the JS bridge,
     * the chrome client and the download and long-press handlers. Remote content debugging is
     * turned on only in debug builds on KitKat or later.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWebView() {
        WebSettings webSettings = getSettings();
        setupWebSettings(webSettings);
        enableThirdPartyCookies();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && BaseProjectModuleApplication.debugMode) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        setWebViewClient(new UriWebViewClient());

        String interfaceName = "current_app";
        addJavascriptInterface(new JavaScriptInterface(), interfaceName);

        setWebChromeClient(createChromeClient());

        setDownloadListener(getDownloadListener());
        setOnLongClickListener(this);
    }

    /**
     * When false, page titles no longer replace the Activity title.
     */
    public void setEnableOnReceivedTitle(boolean isEnable) {
        enableTitleUpdate = isEnable;
    }

    /**
     * Looks up setAcceptThirdPartyCookies by reflection on the runtime CookieManager class. It
     * calls the method only when it exists, is not abstract and the device runs Lollipop or later;
     * otherwise third-party cookies keep their default.
     */
    @TargetApi(21)
    private void enableThirdPartyCookies() {
        boolean isAcceptThirdPartyCookiesAvailable = false;

        try {
            Class<? extends CookieManager> cookieManagerClass =
                    CookieManager.getInstance().getClass();
            Method method = cookieManagerClass.getMethod(
                    "setAcceptThirdPartyCookies", new Class[] {WebView.class, boolean.class});
            int modifiers = method.getModifiers();

            isAcceptThirdPartyCookiesAvailable = (modifiers & Modifier.ABSTRACT) == 0;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        if (Utils.isLollipopOrLater() && isAcceptThirdPartyCookiesAvailable) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
    }

    public void setByPassAccount(boolean byPassAccount) {
        accountRequired = !byPassAccount;
    }

    /**
     * Called from the constructor through initWebView, so an override in a subclass runs before
     * that subclass's field initializers. Overriding it replaces all of these settings.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebSettings(WebSettings webSettings) {
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setGeolocationEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        // Caps the application cache at 8 MB and stores it under the app's cache directory.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024); // 8MB
        webSettings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        // Turns file access off; on Jelly Bean and later, file URLs also cannot read other files
        // or other origins. NoSuchMethodError is caught for WebView builds that lack these
        // setters.
        webSettings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        if (Utils.isLollipopOrLater()) {
            // Compatibility mode lets HTTPS pages load some HTTP subresources instead of blocking
            // all mixed content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // append custom userAgent
        StringBuilder stringBuffer = new StringBuilder(webSettings.getUserAgentString());
        // Keeps the platform agent and appends getUserAgent's value after a space, so servers see
        // both.
        stringBuffer.append(" ").append(getUserAgent());
        webSettings.setUserAgentString(stringBuffer.toString());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setUseWideViewPort(true);
        }
    }

    /**
     * Read only after the first page finishes; see the last step of shouldOverrideUrl.
     */
    public void setUrlSelfLoading(boolean urlSelfLoading) {
        this.urlSelfLoading = urlSelfLoading;
    }

    /**
     * Steps back in history, then loads the url field; loadUrl ignores the call if that field is
     * still null or empty.
     */
    public final void setupWebView() {
        goBack();
        loadUrl(url);
    }

    /**
     * Loads the auth redirect endpoint with the target URL percent-encoded in its url query
     * parameter. With a token it sends an Authorization Bearer header and sets authLoading; with
     * null it loads the endpoint without headers. It calls super.loadUrl directly, so the redirect
     * lookup in loadUrl is skipped.
     */
    public final void loadUrlWithAuth(String url, String appAccessToken) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        this.url = url;

        Uri.Builder builder = Uri.parse("https://www.talderex.com/accounts/auth2_redir").buildUpon();
        builder.appendQueryParameter("url", this.url);
        Map<String, String> headers = null;
        if (appAccessToken != null) {
            headers = new HashMap<>();
            String value = String.format("Bearer %s", appAccessToken);
            headers.put("Authorization", value);
        }
        if (headers != null) {
            authLoading = true;
            super.loadUrl(builder.build().toString(), headers);
        } else {
            super.loadUrl(builder.build().toString());
        }
    }

    /**
     * Entry point for loads, including setupWebView's. Empty input is ignored and javascript: URLs
     * run at once. Links on an allowed host are first resolved one redirect step in the
     * background. Every other URL goes straight through the same callback.
     */
    @Override
    public void loadUrl(final String targetUrl) {
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }

        if (redirectDetecter == null) {
            redirectDetecter = new UrlRedirectDetecter();
        }

        // javascript: URLs skip resolution, so the share callbacks in shouldOverrideUrl run their
        // script without a network lookup.
        if (targetUrl.startsWith("javascript:")) {
            super.loadUrl(targetUrl);
            return;
        }

        UrlRedirectDetecter detecter = redirectDetecter;
        TaskCallback callback = new SimpleTaskCallback() {
            @Override
            public void onTaskSuccess(Object resp, Bundle params) {
                resolveUrl((String) resp);
            }

            @Override
            public void onTaskCancelled(String taskName, Bundle params) {
                // On cancel or failure the original URL is loaded, so a failed HEAD request does
                // not block the page.
                resolveUrl(targetUrl);
            }

            @Override
            public void onTaskFailure(Throwable e, Bundle params) {
                resolveUrl(targetUrl);
            }

            // Stores the final URL in the field. Site-domain URLs go through loadUrlWithAuth,
            // which adds the header only for a non-null token. Other URLs go to the platform load
            // through UriWebView.super, which avoids entering this override again.
            private void resolveUrl(String resolvedUrl) {
                url = resolvedUrl;
                String accessToken2 = BaseProcessorManager.getAccessToken2();
                if (isDoubanHost(url)) {
                    loadUrlWithAuth(url, accessToken2);
                } else {
                    UriWebView.super.loadUrl(url);
                }
            }
        };

        if (TextUtils.isEmpty(targetUrl)) {
            callback.onTaskSuccess(targetUrl, null);
            return;
        }
        // only short-link hosts are resolved through a HEAD request
        Uri uri = Uri.parse(targetUrl);
        // A URL without a host yields a null host, which the list does not contain, so it loads
        // without a lookup.
        if (!detecter.allowedHosts.contains(uri.getHost())) {
            callback.onTaskSuccess(targetUrl, null);
            return;
        }
        // Starts the HEAD lookup as a task; its result, cancel or failure returns through the
        // callback above.
        TaskBuilder.create(new UriWebView$UrlRedirectDetecter$1(detecter, targetUrl), callback, detecter).start();
    }

    /**
     * True only for a non-empty URL whose host is the bare domain or a subdomain of it. Because
     * the suffix check includes the leading dot, a host that only ends in the same letters does
     * not match.
     */
    private static boolean isDoubanHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return isDoubanDomain(host);
    }

    private static boolean isDoubanDomain(String host) {
        return !TextUtils.isEmpty(host)
                && (host.equals("talderex.com") || host.endsWith(".talderex.com"));
    }

    /**
     * Appended to the platform user agent by setupWebSettings; an override runs during
     * construction.
     */
    protected String getUserAgent() {
        return Utils.getUserAgentBase(getContext()) + " " + "DoubanApp";
    }

    /**
     * If a pay scheme was launched from the payment check page and the view has since moved to
     * another URL, it reports no history once. Every call clears the flag.
     */
    @Override
    public boolean canGoBack() {
        if (wxPayReturnPending && !getUrl().startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
            wxPayReturnPending = false;
            return false;
        }
        wxPayReturnPending = false;
        return super.canGoBack();
    }

    /**
     * Returns true when the navigation is handled outside the WebView and false to let it load.
     * Checks run in a fixed order and the first match wins: unsupported schemes, tel and mailto,
     * login and share links, the close link, media files, the bare scheme root, function URIs,
     * routes, URI handlers, URL handlers, then loading in place or in a new window.
     */
    protected final boolean shouldOverrideUrl(String url) {
        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.error("UriWebView", String.format("shouldOverrideUrlLoading[url=%1$s]", url));
        }

        // While the Activity is finishing, every navigation is swallowed.
        if (((Activity) getContext()).isFinishing()) {
            return true;
        }

        if (!Schemas.isSupportedScheme(url)) {
            if (customSchemaEnabled) {
                CustomSchemaHelper.openSchema(getContext(), url);
                return true;
            } else if (url.startsWith("weixin://wap/pay?")) {
                if (getUrl().startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                    wxPayReturnPending = true;
                }
            }

            if (url.startsWith("file:///")) {
                WebActivity.openUrl(getContext(), url);
                return true;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        Matcher matcher = Constants.LOGIN_URL_PATTERN.matcher(url);
        Matcher accountLoginMatcher = Constants.ACCOUNT_LOGIN_URL_PATTERN.matcher(url);
        Matcher shareMatcher = sharePattern.matcher(url);

        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            getContext().startActivity(intent);
            return true;
        } else if (url.startsWith("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            getContext().startActivity(intent);
            return true;
        } else if (matcher.matches() || accountLoginMatcher.matches()) {
            boolean noInterception = TextUtils.equals(Uri.parse(url)
                    .getQueryParameter("no_interception"), "1");
            if (!noInterception) {
                LoginActivity.start(getContext(), "webview");
                this.url = Uri.parse(url).getQueryParameter("redir");
                return true;
            }
        } else if (shareMatcher.matches()) {
            // Share links always return true. Without a login they open LoginActivity. With a
            // login, only the platform value checked below posts the text, and the result reaches
            // the page through shareStatusCallback.
            this.shareUrl = url;
            // process share url
            if (!BaseProcessorManager.isLogin2()) {
                LoginActivity.start(getContext(), "webview");
            } else {
                String platform = Uri.parse(shareUrl).getQueryParameter("platform");
                String text = Uri.parse(shareUrl).getQueryParameter("text");
                if (!TextUtils.isEmpty(platform) && platform.equalsIgnoreCase("douban")) {
                    Tracker.trackPageView(AppContext.getApplication(), "post_tweet");
                    HttpRequest request = BaseApi.shareStatus(
                            text, null, "", "",
                            new Listener() {
                                @Override
                                public void onSuccess(Object obj) {
                                    loadUrl("javascript:shareStatusCallback('douban', true)");
                                }
                            }, new ErrorListener() {
                                @Override
                                public boolean onError(FrodoError error) {
                                    loadUrl("javascript:shareStatusCallback('douban', false)");
                                    return true;
                                }
                            }
                    );
                    request.tag = request;
                    FrodoApi.getInstance().submit(request);
                }
            }
            return true;
        }

        // The close link finishes the host Activity and returns false.
        if (url.startsWith("douban://talderex.com/webview/close")) {
            // close current activity
            ((Activity) getContext()).finish();
            return false;
        }

        // Media is judged by the path suffix alone, so a query string does not change it:
        // /v/a.mp4?x=1 opens VideoActivity. Image suffixes match case-sensitively apart from the
        // listed uppercase forms, so a path ending in .Png is not caught.
        String path = Uri.parse(url).getPath();
        if (!TextUtils.isEmpty(path)) {
            if (path.endsWith(".mp4")) {
                VideoActivity.launch((Activity) getContext(), url);
                if (finishAfterOpen) {
                    ((Activity) getContext()).finish();
                }
                return true;
            } else if (path.endsWith(".jpg") || path.endsWith(".png")
                    || path.endsWith("jpeg") || path.endsWith("JPG")
                    || path.endsWith("PNG") || path.endsWith("webp")) {
                ImageActivity.startByUrl((Activity) getContext(), url);
                if (finishAfterOpen) {
                    ((Activity) getContext()).finish();
                }
                return true;
            }
        }

        // The bare scheme root shows a content-not-found toast and closes the Activity.
        if (url.equals("douban://talderex.com")) {
            Toaster.showAltTextRes(getContext(), R.string.not_existed_content_error, AppContext.getApplication());
            ((Activity) getContext()).finish();
            return true;
        } else {
            // FunctionUriHandler is tried only when the current page is on the site domain; pages
            // on other hosts skip it.
            Uri uri = null;
            if (!TextUtils.isEmpty(getUrl())) {
                uri = Uri.parse(getUrl());
            }
            boolean inFrodo = false;
            if (uri != null) {
                // current page is on douban.com
                String host = uri.getHost();
                if (isDoubanDomain(host)) {
                    inFrodo = FunctionUriHandler.handleUri(getContext(), url);
                    if (inFrodo) {
                        return true;
                    }
                }
            }
        }

        if (RouteManager.getInstance().supportsUri(url)) {
            // The action passed to the constructor is replaced by ACTION_VIEW, and the keep
            // animation is used for both enter and exit.
            Intent intent = new Intent(getContext().getPackageName());
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            ActivityCompat.startActivity(getContext(), intent,
                    ActivityOptionsCompat
                            .makeCustomAnimation(getContext(), R.anim.keep, R.anim.keep)
                            .toBundle());

            if (finishAfterOpen) {
                ((Activity) getContext()).finish();
            }
            return true;
        }

        // URI handlers run even when uriDispatchEnabled is false. After a match the Activity
        // finishes only while finishAfterOpen holds, and never for the two payment paths listed.
        boolean isUriHandled = UriDispatcher.openByUriHandlers((Activity) getContext(), url);

        if (isUriHandled) {
            if (!url.startsWith("douban://talderex.com/alipay")
                    && !url.startsWith("douban://talderex.com/wechat")
                    && finishAfterOpen) {
                ((Activity) getContext()).finish();
            }
            return true;
        }

        if (!uriDispatchEnabled) {
            return false;
        }

        boolean isUrlHandled =
                UriDispatcher.openByUrlHandlers((Activity) getContext(), url);
        if (isUrlHandled) {
            if (finishAfterOpen) {
                ((Activity) getContext()).finish();
            }
            return true;
        }

        // A custom-scheme URL that no handler took shows an unsupported toast instead of loading.
        if (Uri.parse(url).getScheme().equals("douban")) {
            Toaster.showTextRes(getContext(), R.string.uri_not_support, getContext());
            return true;
        }

        // Before the first page finishes, or whenever urlSelfLoading is true, the WebView loads
        // the link itself; only later links, with self loading off, open a new WebActivity.
        if (!pageFinished) {
            return false;
        }
        if (urlSelfLoading) {
            return false;
        }

        WebActivity.openUrl(getContext(), url);
        return true;
    }

    /**
     * Built once per view. Its callbacks read this view's fields and need the Context to be an
     * Activity for titles, dialogs and the chooser.
     */
    private WebChromeClient createChromeClient() {
        return new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // A previous callback still pending is answered with null first, because WebView
                // expects every chooser callback to be answered.
                if (uploadMessageArray != null) {
                    uploadMessageArray.onReceiveValue(null);
                }

                uploadMessageArray = filePathCallback;

                // The camera intent gets an output file through the app's FileProvider only when a
                // camera app resolves. Either way it is offered in the chooser next to the image
                // picker.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = ImageUtils.createPictureFile("image");

                    takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
                    cameraPhotoPath = "file:" + photoFile.getAbsolutePath();

                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", photoFile));
                }

                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");

                Intent[] intentArray = { takePictureIntent };

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.select_photo));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                ((Activity) getContext()).startActivityForResult(chooserIntent, 1);

                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are ignored, and so are titles that are themselves web URLs, such
                // as example.com/page; only other titles reach the Activity.
                if (TextUtils.isEmpty(title)) {
                    return;
                } else {
                    Matcher matcher = Patterns.WEB_URL.matcher(title);
                    if (matcher.matches()) {
                        return;
                    }
                }

                if (enableTitleUpdate) {
                    ((Activity) getContext()).setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Forwarded only while the weak reference still holds a listener.
                if (callbacksRef != null && callbacksRef.get() != null) {
                    callbacksRef.get().onProgressChanged2(newProgress);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // The origin is shown as the message. The answer is not kept (retain is false), so
                // the page asks again on its next request.
                new androidx.appcompat.app.AlertDialog.Builder(getContext())
                        .setMessage(origin)
                        .setPositiveButton(R.string.sure, (dialog, which) -> callback.invoke(origin, true, false))
                        .setNegativeButton(R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                        .setCancelable(false)
                        .create().show();
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Forwarded after the default handling; with no callback set, the full-screen view
                // gets no host handling.
                if (chromeClientCallback != null) {
                    chromeClientCallback.onShowCustomView(view, callback);
                }
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                if (chromeClientCallback != null) {
                    chromeClientCallback.onHideCustomView();
                }
            }

            // Returning true tells WebView the alert is handled here. setCancelable(false) stops a
            // back press from closing the dialog without a choice, which would leave the page's
            // script waiting on result.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                androidx.appcompat.app.AlertDialog.Builder builder =
                        new androidx.appcompat.app.AlertDialog.Builder(getContext());
                builder.setMessage(message)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });
                androidx.appcompat.app.AlertDialog alertDialog = builder.setCancelable(false).create();
                alertDialog.show();
                return true;
            }

            // Uses the same dialog as onJsAlert: confirm() makes the page's confirm() return true,
            // and cancel() makes it return false.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                androidx.appcompat.app.AlertDialog.Builder builder =
                        new androidx.appcompat.app.AlertDialog.Builder(getContext());
                builder.setMessage(message)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });
                androidx.appcompat.app.AlertDialog alertDialog = builder.setCancelable(false).create();
                alertDialog.show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      final JsPromptResult result) {
                // The prompt layout shows the message and puts the default value in an editable
                // field.
                View promptLayout = LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_webview_js_promote, view, false);
                final TextView messageTextView = (TextView) promptLayout.findViewById(R.id.message);
                final EditText editText = (EditText) promptLayout.findViewById(R.id.edit_text);

                messageTextView.setText(message);
                editText.setText(defaultValue);

                androidx.appcompat.app.AlertDialog.Builder builder =
                        new androidx.appcompat.app.AlertDialog.Builder(getContext());
                builder.setView(promptLayout)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sure returns the edited text to the page, and Cancel makes
                                // prompt() return null.
                                result.confirm(editText.getText().toString());
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });
                androidx.appcompat.app.AlertDialog alertDialog = builder.setCancelable(false).create();
                alertDialog.show();
                return true;
            }

        };
    }

    /**
     * The host Activity must call this from onActivityResult. It returns false when the request
     * code is not 1 or no callback is pending, so the Activity can try other handlers. Otherwise
     * it delivers the result, clears the callback and returns true; a cancelled result delivers
     * null.
     */
    public final boolean handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != 1 || uploadMessageArray == null) {
                return false;
            }
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK with no data is taken as a camera capture, so the page receives a
                // one-element array holding cameraPhotoPath.
                if (data == null) {
                    // If there is not data, then we may have taken a photo
                    if (cameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(cameraPhotoPath)};
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            // Null tells the page no file was chosen; clearing the field afterwards lets the next
            // chooser start fresh.
            uploadMessageArray.onReceiveValue(results);
            uploadMessageArray = null;

        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (requestCode != 1 || uploadMessage == null) {
                return false;
            }
            Uri result = null;
            try {
                if (resultCode == Activity.RESULT_OK) {
                    // Older callbacks use cameraOutputUri for camera results; any exception leaves
                    // result null.
                    result = data == null ? cameraOutputUri : data.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
        return true;
    }

    /**
     * Hands each download to whatever app handles ACTION_VIEW for its URL, in a new task; if none
     * exists, nothing happens. Subclasses may override it.
     */
    protected DownloadListener getDownloadListener() {
        return new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Removes pending main-thread callbacks, including the finishAfterOpen reset, and drops the
     * download callable. If a save task was ever built, it cancels the default queue's tasks for
     * this Context.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (downloadCallable != null) {
            downloadCallable = null;
        }

        if (taskBuilder != null) {
            TaskQueue.getDefault().cancelAll(getContext());
            taskBuilder = null;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        final WebView.HitTestResult hitTestResult = getHitTestResult();
        // Only image and linked-image targets get the save dialog; returning false for other
        // targets keeps the default long-press behaviour.
        if (hitTestResult != null && (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            // rebuilt on every long click so the dialog saves the image just pressed
            saveImageDialog = new AlertDialog.Builder(getContext()).setItems(
                    new String[] { Res.getStringById(R.string.save_pic_title) },
                    (dialog, which) -> onSaveImageClick(hitTestResult, dialog, which)).create();
            saveImageDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Index 0 is the only item, and getExtra holds the image URL for these hit types. The callable
     * and builder are reused, so only the URL changes between saves; saveImageCallback reports
     * each result.
     */
    private void onSaveImageClick(final WebView.HitTestResult hitTestResult, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                String downloadUrl = hitTestResult.getExtra();
                if (downloadCallable == null) {
                    downloadCallable = new DownLoadCallable(getContext());
                }
                downloadCallable.url = downloadUrl;

                if (taskBuilder == null) {
                    taskBuilder = TaskBuilder.create(downloadCallable, saveImageCallback, getContext());
                } else {
                    taskBuilder.setCallable(downloadCallable);
                }

                taskBuilder.start();
                break;
            default:
                break;
        }
    }

    public class UriWebViewClient extends FrodoBaseWebViewClient {
        /**
         * Reset on every onPageStarted, so the time is measured from the latest start: a start at
         * 1000 ms and a finish at 1750 ms give 750.
         */
        long pageStartTime = 0;

        /**
         * When shouldOverrideUrl lets the WebView load, site-domain links are reloaded through
         * loadUrlWithAuth if a token exists and no auth load has started. authLoading then keeps
         * later redirects from being wrapped again.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
            boolean result = shouldOverrideUrl(url);
            if (!result) {
                String accessToken2 = BaseProcessorManager.getAccessToken2();
                if (isDoubanHost(url) && !TextUtils.isEmpty(accessToken2) && !authLoading) {
                    loadUrlWithAuth(url, accessToken2);
                    result = true;
                }
            }
            return result;
        }

        /**
         * Serves matching library CSS and JS from bundled assets at the same four-segment path.
         * For any other file type the stream is closed and the request goes to the network, as
         * non-matching URLs do.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Matcher matcher = cdnLibPattern.matcher(url);
            String assetName = "";
            String fileName = "";
            if (matcher.matches()) {
                assetName = matcher.group(2)  + "/" + matcher.group(3) + "/" + matcher.group(4) + "/"
                        + matcher.group(5);
                fileName = matcher.group(5);
            }

            if (!TextUtils.isEmpty(assetName)) {
                InputStream assetInputStream = AssetUtils.openAsset(assetName);
                if (assetInputStream != null) {
                    if (fileName.endsWith(".css")) {
                        return new WebResourceResponse("text/css", "UTF-8", assetInputStream);
                    } else if (fileName.endsWith(".js")) {
                        return new WebResourceResponse("text/javascript", "UTF-8", assetInputStream);
                    } else {
                        try {
                            assetInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * The first start only records the URL. A later start with a different URL first reports
         * onPageLeft with the previous one, so reloading the same URL sends no leave event.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.debug("UriWebView", "onPageStarted, url=" + url);
            if (lastPageUrl == null) {
                lastPageUrl = url;
            } else if (!TextUtils.equals(lastPageUrl, url)) {
                if (callbacksRef != null && callbacksRef.get() != null) {
                    callbacksRef.get().onPageLeft(lastPageUrl);
                }
                lastPageUrl = url;
            }
            if (callbacksRef != null && callbacksRef.get() != null) {
                callbacksRef.get().onPageStarted2();
            }
            pageStartTime = System.currentTimeMillis();
        }

        /**
         * Setting pageFinished changes how shouldOverrideUrl treats unclaimed links. While
         * finishAfterOpen holds, each finish schedules it to turn false after 500 ms.
         */
        @Override
        public void onPageFinished(final WebView view, String url) {
            LogUtils.debug("UriWebView", "onPageFinished, url=" + url);
            if (callbacksRef != null && callbacksRef.get() != null) {
                callbacksRef.get().onPageFinished2(url);
            }
            pageFinished = true;

            if (finishAfterOpen) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishAfterOpen = false;
                    }
                }, 500);
            }

            if (LogUtils.isEnabled()) {
                LogUtils.debug("UriWebView", "onPageFinished totalLoadTime: == " + getPageLoadTime());
            }

            // The load-time toast appears only when the BasePrefUtils preference for it is on.
            if (BasePrefUtils.isShowWebLoadTime(view.getContext())) {
                Toaster.showText(view.getContext(),
                        view.getContext().getString(R.string.web_load_time_format, getPageLoadTime()),
                        AppContext.getApplication());
            }
        }

        private long getPageLoadTime() {
            return System.currentTimeMillis() - pageStartTime;
        }
    }

    /**
     * Shared base client that logs load errors and asks the user about certificate errors.
     */
    public static class FrodoBaseWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.error("UriWebView", String.format("error on load[errorCode=%1$s, failingUrl=%2$s, desc=%3$s]",
                    errorCode, failingUrl, description));
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler errorHandler, SslError error) {
            LogUtils.debug("UriWebView", "SSL ERROR:" + error.getPrimaryError() + ", url=" + view.getUrl());
            // With no current URL the load is cancelled without asking; otherwise the user picks
            // Continue, which proceeds, or Cancel.
            if (TextUtils.isEmpty(view.getUrl())) {
                errorHandler.cancel();
                return;
            }
            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder =
                    new androidx.appcompat.app.AlertDialog.Builder(view.getContext());
            String message;
            String errorCode;
            // Not-yet-valid certificates reuse the untrusted text. A code outside these cases
            // shows its raw number in front of the common message.
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    errorCode = view.getContext().getString(R.string.error_ssl_not_trusted);
                    break;
                case SslError.SSL_EXPIRED:
                    errorCode = view.getContext().getString(R.string.error_ssl_expired);
                    break;
                case SslError.SSL_IDMISMATCH:
                    errorCode = view.getContext().getString(R.string.error_ssl_mismatch);
                    break;
                case SslError.SSL_NOTYETVALID:
                    errorCode = view.getContext().getString(R.string.error_ssl_not_trusted);
                    break;
                case SslError.SSL_DATE_INVALID:
                    errorCode = view.getContext().getString(R.string.error_ssl_date_invalid);
                    break;
                case SslError.SSL_INVALID:
                    errorCode = view.getContext().getString(R.string.error_ssl_not_valid);
                    break;
                default:
                    errorCode = String.valueOf(error.getPrimaryError());
            }
            message = errorCode + view.getContext().getString(R.string.message_ssl_error);
            alertDialogBuilder.setTitle(R.string.title_ssl_error);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setPositiveButton(R.string.continued,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            errorHandler.proceed();
                        }
                    });
            alertDialogBuilder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            errorHandler.cancel();
                        }
                    });
            alertDialogBuilder.create().show();
        }
    }

    /**
     * matches() requires the whole URL to fit, so only the share path followed by a query
     * qualifies.
     */
    static Pattern sharePattern = Pattern.compile("douban://talderex.com/share\\?.*");
    /**
     * Last share link seen by shouldOverrideUrl; its query supplies the platform and text
     * parameters.
     */
    private String shareUrl;
}
