/*
 * Hosts a Rexxar web page inside a FrameLayout, together with an empty view for errors and a
 * footer that shows load progress. initView inflates and binds the layout, registers native
 * widgets and container APIs with the web view, and installs the nested client classes that route
 * URLs, intercept resources and filter titles. loadUrl and loadUrlWithoutTitle store the url and a
 * saved scroll offset. The load callbacks then switch the empty and footer views through a shared
 * handler, and onPageFinished scrolls back to the saved offset. destroy either saves the scroll
 * position through a JavaScript query before releasing the web view, or releases it at once.
 * handleActivityResult completes the photo-selection (request 116) and file-chooser (request 1)
 * flows that the page started.
 */
package com.talderex.frodo.baseproject.rexxar.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.Constants;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.VideoActivity;
import com.talderex.frodo.baseproject.gallery.GalleryItemData;
import com.talderex.frodo.baseproject.image.ImageActivity;
import com.talderex.frodo.baseproject.login.LoginActivity;
import com.talderex.frodo.baseproject.rexxar.record.RexxarRecordPositionManager;
import com.talderex.frodo.baseproject.rexxar.resourceinterceptor.ResourceInterceptor;
import com.talderex.frodo.baseproject.rexxar.toolbox.FrodoContainerAPIs;
import com.talderex.frodo.baseproject.rexxar.widget.AlertDialogWidget;
import com.talderex.frodo.baseproject.rexxar.widget.ClosePageWidget;
import com.talderex.frodo.baseproject.rexxar.widget.InterceptShareWidget;
import com.talderex.frodo.baseproject.rexxar.widget.NavbarWidget;
import com.talderex.frodo.baseproject.rexxar.widget.PullToRefreshWidget;
import com.talderex.frodo.baseproject.rexxar.widget.RexxarErrorWidget;
import com.talderex.frodo.baseproject.rexxar.widget.SelectPhotoWidget;
import com.talderex.frodo.baseproject.rexxar.widget.SubjectMarkWidget;
import com.talderex.frodo.baseproject.rexxar.widget.ThirdpartyBindWidget;
import com.talderex.frodo.baseproject.rexxar.widget.TitleWidget;
import com.talderex.frodo.baseproject.rexxar.widget.ToastWidget;
import com.talderex.frodo.baseproject.rexxar.widget.menu.MenuWidget;
import com.talderex.frodo.baseproject.util.AdMonitorWidget;
import com.talderex.frodo.baseproject.util.BasePrefUtils;
import com.talderex.frodo.baseproject.util.BitmapUtils;
import com.talderex.frodo.baseproject.util.DownLoadCallable;
import com.talderex.frodo.baseproject.util.FileUtils;
import com.talderex.frodo.baseproject.util.FrodoUtils;
import com.talderex.frodo.baseproject.util.HardwareAccelerateUtil;
import com.talderex.frodo.baseproject.util.TagFilterWidget;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.util.WebViewHelper;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.Schemas;
import com.talderex.frodo.network.ApiSignatureHelper;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.rexxar.resourceproxy.cache.HtmlFileCache;
import com.talderex.rexxar.route.Route;
import com.talderex.rexxar.route.RouteManager;
import com.talderex.rexxar.utils.RxLoadError;
import com.talderex.rexxar.view.RexxarWebChromeClient;
import com.talderex.rexxar.view.RexxarWebView;
import com.talderex.rexxar.view.RexxarWebViewClient;
import com.talderex.rexxar.view.RexxarWebViewCore;
import com.talderex.rexxar.view.RexxarWidget;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;
import com.mcxiaoke.next.task.TaskCallback;
import com.mcxiaoke.next.utils.ImageUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.Keep;

/**
 * Acts as its own long-click listener for saving images, as the refresh listener of the empty
 * view, as the load callback passed to loadUri and loadPartialUri, and as the height callback of
 * the web view.
 */
public class FrodoRexxarView extends FrameLayout implements View.OnLongClickListener,
        WebViewHelper.WebChromeClientCallbackHolder, EmptyView.OnRefreshListener,
        RexxarWebViewCore.UriLoadCallback, RexxarWebViewCore.WebViewHeightCallback {

    /**
     * The three bound views exist only after initView has inflated the layout and ButterKnife has
     * bound it.
     */
    @BindView(R.id.empty_view)
    public EmptyView mEmptyView;
    /**
     * Set to null when the view is destroyed, so methods that touch the web view check
     * isWebViewReady first.
     */
    @BindView(R.id.rexxar_webview)
    public RexxarWebView mRexxarWebview;
    @BindView(R.id.footer_view)
    public FooterView mFooterView;
    /**
     * Receives the custom-view show and hide events from FrodoRexxarWebChromeClient; it may be
     * null, and both forwarding calls check for that.
     */
    private WebViewHelper.WebChromeClientCallback chromeClientCallback;
    /**
     * Last url passed to a load method; it gives the key for saved positions, the rx_uri field of
     * error reports and the uri of page_scroll events.
     */
    private String url;

    /**
     * True after loadUrl and false after loadUrlWithoutTitle; it decides whether titles reach the
     * chrome client and whether error reports look up a full or a partial route.
     */
    private boolean titleEnabled = true;
    /**
     * Handed to the pre-Lollipop upload callback when the chooser returns OK with no intent.
     */
    private Uri defaultUri = null;
    /**
     * Pending chooser callback from onShowFileChooser; it must get exactly one value, either in
     * handleActivityResult or when a newer chooser replaces it.
     */
    private ValueCallback<Uri[]> uploadCallbackLollipop;
    /**
     * Pre-Lollipop counterpart of uploadCallbackLollipop; handleActivityResult hands it one Uri or
     * null and then clears it.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * "file:" followed by the absolute path of the picture file made for the camera; used as the
     * result when the chooser returns OK with no intent.
     */
    private String cameraPhotoPath;
    /**
     * Built on the first image long-press and reused by later ones.
     */
    private AlertDialog longClickDialog;
    /**
     * Reused for every save; each request overwrites its url field before the task starts.
     */
    private DownLoadCallable downLoadCallable;
    private TaskBuilder taskBuilder;
    /**
     * Tied to the looper of the thread that builds the view; load callbacks post their view
     * changes here, and onPageFinished posts the delayed scroll restore here.
     */
    Handler handler = new Handler(Looper.myLooper());

    /**
     * Save only reports its outcome with a toast; the other task events are ignored.
     */
    private TaskCallback saveCallback = new TaskCallback() {
        @Override
        public void onTaskStarted(String id, Bundle extras) {
        }

        @Override
        public void onTaskSuccess(Object result, Bundle extras) {
            Toaster.show(getContext(), Res.getString(R.string.save_success), getContext());
        }

        @Override
        public void onTaskFailure(Throwable error, Bundle extras) {
            Toaster.showError(getContext(), Res.getString(R.string.save_failed), getContext());
        }

        @Override
        public void onTaskCancelled(String id, Bundle extras) {
        }

        @Override
        public void onTaskFinished(String id, Bundle extras) {
        }
    };

    /**
     * Saved scroll offset for the path of the current url, or 0 when none is stored; a value above
     * 0 hides the web view until the offset is restored.
     */
    private int recordPosition;
    /**
     * Chooses the destroy path: when true, destroy records the scroll position before it releases
     * the web view.
     */
    private boolean shouldRecordPosition;
    /**
     * Set in onPageStarted; getLoadTime measures from this moment.
     */
    private long pageStartTime = 0;
    /**
     * Created on the first add and set back to null by clearLoadListeners.
     */
    private List<RexxarLoadListener> loadListeners;
    /**
     * Read in list order by handleResourceRequest; the first interceptor that returns a response
     * wins.
     */
    public List<ResourceInterceptor> resourceInterceptors;
    /**
     * Optional outer listener; onHeightChange tells it about the new height before resizing the
     * web view.
     */
    RexxarWebViewCore.WebViewHeightCallback heightCallback;

    public FrodoRexxarView(Context context) {
        super(context);
        initView();
    }

    public FrodoRexxarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The same listener may be added more than once, and it is then called once for each add.
     */
    public final void addLoadListener(RexxarLoadListener listener) {
        if (loadListeners == null) {
            loadListeners = new ArrayList<>();
        }
        loadListeners.add(listener);
    }

    /**
     * Setting the list to null means the next addLoadListener builds a new one.
     */
    public void clearLoadListeners() {
        if (loadListeners != null) {
            loadListeners.clear();
            loadListeners = null;
        }
    }

    /**
     * The layout must be inflated before ButterKnife binds it, or the bound fields stay null. If
     * the web view has no inner WebView, setup stops early, and no widgets, APIs or clients are
     * registered.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_frodo_rexxarwebview, this, true);
        ButterKnife.bind(this, this);
        mEmptyView.setRefreshListener(this);
        mRexxarWebview.setExpandContentHeight(false);

        if (mRexxarWebview.getWebView() == null) {
            return;
        }

        WebSettings webSetting = mRexxarWebview.getWebView().getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Stops pages loaded from file URLs from reading other file URLs; this setter exists
            // only from Jelly Bean on.
            webSetting.setAllowFileAccessFromFileURLs(false);
        }
        mRexxarWebview.setRefreshMainColor(getResources().getColor(R.color.douban_green));
        // A pull-to-refresh only tells the page, through a JS function called with no data, that a
        // refresh started; the page does the rest.
        mRexxarWebview.setOnRefreshListener(new RexxarWebView.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                mRexxarWebview.callFunction("Rexxar.Widget.PullToRefresh.onRefreshStart", (String) null);
            }
        });

        // Native widgets that the page can drive.
        mRexxarWebview.addRexxarWidget(new TitleWidget());
        mRexxarWebview.addRexxarWidget(new NavbarWidget());
        mRexxarWebview.addRexxarWidget(new ToastWidget());
        mRexxarWebview.addRexxarWidget(new AlertDialogWidget());
        mRexxarWebview.addRexxarWidget(new PullToRefreshWidget());
        mRexxarWebview.addRexxarWidget(new MenuWidget());
        mRexxarWebview.addRexxarWidget(new InterceptShareWidget());
        mRexxarWebview.addRexxarWidget(new SubjectMarkWidget());
        mRexxarWebview.addRexxarWidget(new ClosePageWidget());
        mRexxarWebview.addRexxarWidget(new ThirdpartyBindWidget());
        mRexxarWebview.addRexxarWidget(new SelectPhotoWidget());
        mRexxarWebview.addRexxarWidget(new AdMonitorWidget());
        mRexxarWebview.addRexxarWidget(new TagFilterWidget());
        mRexxarWebview.addRexxarWidget(new RexxarErrorWidget());

        // Container APIs exposed to the page.
        mRexxarWebview.addContainerApi(new FrodoContainerAPIs.EventLocationAPI());
        mRexxarWebview.addContainerApi(new FrodoContainerAPIs.SetEventLocationAPI());
        mRexxarWebview.addContainerApi(new FrodoContainerAPIs.GeoAPI());
        mRexxarWebview.addContainerApi(new FrodoContainerAPIs.LogAPI());
        mRexxarWebview.addContainerApi(new FrodoContainerAPIs.AppInstallStateAPI());
        mRexxarWebview.addContainerApi(new FrodoContainerAPIs.AppDevToolApi());
        mRexxarWebview.addContainerApi(new FrodoContainerAPIs.FileUploadApi());
        mRexxarWebview.addContainerApi(new FrodoContainerAPIs.NetWorkApi());

        // The clients are installed after the widgets and APIs are registered.
        initWebViewClient();
        initWebChromeClient();
        // When the helper returns true, both this container and its WebView use software layers.
        if (HardwareAccelerateUtil.shouldUseHardwareAccelerate()) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            this.mRexxarWebview.getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Only when container requests are enabled can the page's JS call
        // RexxarContainerInterface, under the name rxrContainerRequest.
        if (Utils.isContainerRequestEnabled()) {
            mRexxarWebview.getWebView().addJavascriptInterface(new RexxarContainerInterface(), "rxrContainerRequest");
        }

        // Makes the web view report content height changes to onHeightChange.
        mRexxarWebview.heightCallback = this;

        mRexxarWebview.getWebView().setHorizontalScrollBarEnabled(false);

        initLongClickListener();

    }

    private void initLongClickListener() {
        mRexxarWebview.getWebView().setOnLongClickListener(this);
    }

    /**
     * Returns true only for an image or an image link, which consumes the press; every other hit
     * returns false and keeps the WebView's default handling.
     */
    @Override
    public boolean onLongClick(View v) {
        WebView.HitTestResult result = mRexxarWebview.getWebView().getHitTestResult();
        // Long press on an image offers to save it
        if (result != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            // The item handler reads the hit test result again when the item is tapped, not the
            // result from this press.
            if (longClickDialog == null) {
                longClickDialog = new AlertDialog.Builder(getContext())
                        .setItems(new String[]{Res.getString(R.string.save_pic_title)}, (dialog, which) -> saveImage(mRexxarWebview.getWebView().getHitTestResult(), dialog, which)).create();
            }
            longClickDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Only item 0, the single save entry, starts a download. The shared callable gets the image
     * URL from the hit result's extra, and the builder is made once and then only given the
     * callable again.
     */
    private void saveImage(WebView.HitTestResult result, DialogInterface dialog, int which) {
        if (which == 0) {
            String imageUrl = result.getExtra();
            if (downLoadCallable == null) {
                downLoadCallable = new DownLoadCallable(getContext());
            }
            downLoadCallable.url = imageUrl;
            if (taskBuilder == null) {
                taskBuilder = TaskBuilder.create(downLoadCallable, saveCallback, getContext());
            } else {
                taskBuilder.setCallable(downLoadCallable);
            }
            taskBuilder.start();
        }
    }

    /**
     * Clears the WebView background so that the views behind this one show through.
     */
    public final void setTransparentBackground() {
        mRexxarWebview.getWebView().setBackgroundColor(Res.getColor(R.color.transparent));
    }

    /** Same as addWidget(widget). */
    public final void addRexxarWidget(RexxarWidget widget) {
        addWidget(widget);
    }

    /** Calls window function func of the page with data; same as evaluateScript. */
    public final void postJs(String func, String data) {
        evaluateScript(func, data);
    }

    /**
     * Hands the page the result of a screen it opened for uri.
     */
    public final void notifyResult(String uri, String data) {
        // For example, uri "x" and data "y" become {"uri":"x","data":"y"}; if building the JSON
        // fails, the page gets nothing.
        JSONObject result = new JSONObject();
        try {
            result.put("uri", uri);
            result.put("data", data);
        } catch (JSONException e) {
            return;
        }
        evaluateScript("Rexxar.Partial.onResult", result.toString());
    }

    public final void addWidget(RexxarWidget widget) {
        mRexxarWebview.addRexxarWidget(widget);
    }

    /**
     * Does nothing once the web view has been released.
     */
    public void initWebViewClient() {
        if (!isWebViewReady()) {
            return;
        }
        mRexxarWebview.setWebViewClient(new FrodoRexxarWebViewClient());
    }

    private void initWebChromeClient() {
        if (!isWebViewReady()) {
            return;
        }
        mRexxarWebview.setWebChromeClient(new FrodoRexxarWebChromeClient());
    }

    /**
     * Page calls made after destroy are dropped without any error.
     */
    public final void evaluateScript(String func, String args) {
        if (!isWebViewReady()) {
            return;
        }
        mRexxarWebview.callFunction(func, args);
    }

    public int getRecordPosition() {
        Uri uri = Uri.parse(url);
        String key = uri.getPath();
        RexxarRecordPositionManager manager = RexxarRecordPositionManager.getInstance();
        if (manager.records == null) {
            manager.records = manager.loadRecords(AppContext.get());
        }
        boolean containsKey = false;
        // containsKey here only means that the record list exists.
        if (manager.records != null) {
            containsKey = true;
        }
        if (containsKey) {
            for (RexxarRecordPositionManager.Record record : manager.records) {
                if (record != null && TextUtils.equals(record.key, key)) {
                    return record.position;
                }
            }
        }
        return 0;
    }

    public final void setLayerTypeNone(boolean none) {
        if (!isWebViewReady()) {
            return;
        }
        if (none) {
            setLayerType(View.LAYER_TYPE_NONE, null);
            mRexxarWebview.getWebView().setLayerType(View.LAYER_TYPE_NONE, null);
        } else {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mRexxarWebview.getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * The url is stored before getRecordPosition, which reads it. Hiding the web view when an
     * offset exists keeps the top of the page from showing before onPageFinished scrolls down and
     * shows the view again.
     */
    public final void loadUrl(String url) {
        if (!isWebViewReady()) {
            return;
        }
        this.url = url;
        titleEnabled = true;
        recordPosition = getRecordPosition();
        if (recordPosition > 0) {
            mRexxarWebview.getWebView().setVisibility(View.GONE);
        }
        mRexxarWebview.loadUri(url, this);
    }

    /**
     * Same as loadUrl, but it loads a partial route and titleEnabled is false, so the page title
     * is not passed to the chrome client.
     */
    public final void loadUrlWithoutTitle(String url) {
        if (!isWebViewReady()) {
            return;
        }
        this.url = url;
        titleEnabled = false;
        recordPosition = getRecordPosition();
        if (recordPosition > 0) {
            mRexxarWebview.getWebView().setVisibility(View.GONE);
        }
        mRexxarWebview.loadPartialUri(url, this);
    }

    /**
     * Callbacks may arrive off the UI thread, so view changes go through the handler; returning
     * true reports the event as handled.
     */
    @Override
    public final boolean onStartLoad() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mEmptyView.hide();
                mFooterView.showProgress();
            }
        });
        return true;
    }

    @Override
    public final boolean onStartDownloadHtml() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mEmptyView.hide();
                mFooterView.showProgress();
            }
        });
        return true;
    }

    /**
     * Removing every pending handler task stops earlier posted progress updates from running after
     * the hide, and also cancels any other task queued on this handler.
     */
    @Override
    public final boolean onSuccess() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacksAndMessages(null);
                mEmptyView.hide();
                mFooterView.hide();
            }
        });
        return true;
    }

    /**
     * The error text is the message, plus a new line and the extra when there is one. A
     * ROUTE_NOT_FOUND error also asks the route manager to refresh its routes.
     */
    @Override
    public final boolean onFail(RxLoadError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacksAndMessages(null);
                mFooterView.hide();
                mEmptyView.showError(
                        error.message + (TextUtils.isEmpty(error.extra) ? "" : "\n" + error.extra));
                if (error.type == RxLoadError.ROUTE_NOT_FOUND.type) {
                    RouteManager.getInstance().refreshRoute((RouteManager.RouteRefreshCallback) null);
                }
            }
        });

        // The report context is built on the calling thread and holds the error type, the url, any
        // extra, route debug text, the route source and, for cache errors, where the HTML was
        // found.
        JSONObject customContext = new JSONObject();
        try {
            customContext.put("rx_type", error.type);
            customContext.put("rx_uri", url);

            if (!TextUtils.isEmpty(error.extra)) {
                customContext.put("rx_extra", error.extra);
            }

            // Route-not-found and download failures attach the whole routes debug message; other
            // errors attach only the matching route, full or partial by titleEnabled, or nothing
            // when no route matches.
            String routeDebugMsg = null;
            if (error.type == RxLoadError.ROUTE_NOT_FOUND.type) {
                routeDebugMsg = RouteManager.getInstance().getRoutesDebugMessage();
            } else if (error.type == RxLoadError.HTML_DOWNLOAD_FAIL.type) {
                routeDebugMsg = RouteManager.getInstance().getRoutesDebugMessage();
            } else {
                Route route = null;
                if (titleEnabled) {
                    route = RouteManager.getInstance().findRoute(url);
                } else {
                    route = RouteManager.getInstance().findPartialRoute(url);
                }
                if (route == null) {
                    routeDebugMsg = null;
                } else {
                    routeDebugMsg = route.toString();
                }
            }

            if (!TextUtils.isEmpty(routeDebugMsg)) {
                customContext.put("rx_messages", routeDebugMsg);
            }
            customContext.put("rx_route_source", RouteManager.getInstance().routeSource);

            // For an invalid JS cache, reports whether the route's HTML is in the file cache, in
            // the bundled assets, or in neither.
            if (error.type == RxLoadError.JS_CACHE_INVALID.type) {
                Route route = null;
                if (titleEnabled) {
                    route = RouteManager.getInstance().findRoute(url);
                } else {
                    route = RouteManager.getInstance().findPartialRoute(url);
                }
                String htmlUrl = null;
                if (route != null) {
                    htmlUrl = route.getHtmlFile();
                }
                if (TextUtils.isEmpty(htmlUrl)) {
                    customContext.put("rx_html_path", "route is null");
                } else {
                    File htmlFile = HtmlFileCache.getFile(htmlUrl);
                    if (htmlFile.exists() && htmlFile.canRead()) {
                        customContext.put("rx_html_path", htmlFile.getAbsoluteFile());
                    } else {
                        // Fall back to the copy bundled in the assets
                        List<String> segments = Uri.parse(htmlUrl).getPathSegments();
                        StringBuilder localAssets = new StringBuilder();
                        localAssets.append("rexxar").append(File.separator);
                        int size = segments.size();
                        if (size > 1) {
                            localAssets.append(segments.get(size - 2)).append(File.separator);
                        }
                        localAssets.append(segments.get(size - 1));

                        AssetManager assetManager = com.talderex.rexxar.utils.AppContext.getInstance().getResources().getAssets();
                        try {
                            // The stream is opened and closed straight away, only to test whether
                            // the asset exists.
                            assetManager.open(localAssets.toString()).close();
                            customContext.put("rx_html_path", "assets: " + localAssets.toString());
                        } catch (IOException e) {
                            e.printStackTrace();
                            customContext.put("rx_html_path", "assets: null");
                        }
                    }
                }
            }

            String content = customContext.toString();

            // On success the event goes out raw with an empty body and again with the JSON
            // context; if building the JSON throws, only the bare event name is tracked.
            Tracker.trackRaw(getContext(), "rx_error", "");
            Tracker.trackEvent(getContext(), "rx_error", content);
        } catch (JSONException e) {
            Tracker.track(getContext(), "rx_error");
        }
        return true;
    }

    public void setShouldRecordPosition(boolean shouldRecordPosition) {
        this.shouldRecordPosition = shouldRecordPosition;
    }

    /**
     * With recording on, recordScrollPosition removes and releases the web view, on KitKat and
     * later only after the page answers; otherwise the web view is released at once. Load
     * listeners are cleared either way.
     */
    public final void destroy() {
        if (mRexxarWebview != null) {
            if (shouldRecordPosition) {
                recordScrollPosition();
            } else {
                removeView(mRexxarWebview);
                mRexxarWebview.onDestroy();
                mRexxarWebview = null;
            }
        }
        clearLoadListeners();
    }

    /**
     * The empty view's retry button reloads the current page.
     */
    @Override
    public void onRefreshClick() {
        if (!isWebViewReady()) {
            return;
        }
        mRexxarWebview.reload();
    }

    boolean isWebViewReady() {
        if (this.mRexxarWebview == null) {
            return false;
        }
        return true;
    }


    @Override
    public void setWebChromeClientCallback(WebViewHelper.WebChromeClientCallback callback) {
        this.chromeClientCallback = callback;
    }

    /**
     * Ignored once the web view has been released.
     */
    public void setWebviewCallback(RexxarWebViewCore.WebCallbacks rxCallback) {
        if (mRexxarWebview != null) {
            mRexxarWebview.setWebviewCallback(rxCallback);
        }
    }

    /**
     * Returns 0 once the web view has been released.
     */
    public int getWebContentHeight() {
        if (mRexxarWebview != null) {
            return mRexxarWebview.getWebContentHeight();
        }
        return 0;
    }

    public final void setRefreshEnabled(boolean enabled) {
        mRexxarWebview.setRefreshEnabled(enabled);
    }

    public final void setTouchEnabled(boolean enabled) {
        mRexxarWebview.setTouchEnabled(enabled);
    }

    /**
     * The outer callback is told first; the web view then takes the new height, and if it has no
     * layout params yet it gets new ones with MATCH_PARENT width.
     */
    @Override
    public void onHeightChange(int height) {

        if (heightCallback != null) {
            heightCallback.onHeightChange(height);
        }
        ViewGroup.LayoutParams layoutParams = this.mRexxarWebview.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams.height = height;
        }
        this.mRexxarWebview.setLayoutParams(layoutParams);
    }

    @Keep
    class RexxarContainerInterface {

        // Adds device and signature parameters to requests for the app's own hosts
        @JavascriptInterface
        public String decoratorUrl(String uriStr) {
            // URLs for other hosts come back unchanged, and so does the whole input if any step
            // throws, because uriStr is replaced only at the end.
            try {
                Uri uri = Uri.parse(uriStr);
                if (!(TextUtils.equals(uri.getHost(), "app.example")
                        || TextUtils.equals(uri.getHost(), "gateway.example")
                        || TextUtils.equals(uri.getHost(), "books.example"))) {
                    return uriStr;
                }
                // Adds device id, ROM name, API key, a fixed s value and, when app info exists,
                // the channel to the query.
                Uri.Builder builder = Uri.parse(uriStr).buildUpon();
                builder.appendQueryParameter("udid", FrodoUtils.getDeviceId());
                builder.appendQueryParameter("rom", Utils.getRomName());
                builder.appendQueryParameter("apikey", FrodoUtils.getApiKey());
                builder.appendQueryParameter("s", "rexxar_new");

                if (AppContext.getAppInfo() != null) {
                    builder.appendQueryParameter("channel", AppContext.getAppInfo().market);
                }

                // The signature is computed over the original URL, before the new parameters, and
                // its two values are added only when sign returns a pair.
                Pair pair = ApiSignatureHelper.sign(uriStr, "GET", null);
                if (pair != null) {
                    builder.appendQueryParameter("_sig", (String) pair.first);
                    builder.appendQueryParameter("_ts", (String) pair.second);
                }

                uriStr = builder.build().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return uriStr;
        }
    }

    /**
     * Registered through addLoadListener and called from onPageStarted and onPageFinished of
     * FrodoRexxarWebViewClient.
     */
    public interface RexxarLoadListener {
        void onPageStart();

        void onPageEnd();
    }

    /**
     * Measured from the last onPageStarted; before any page starts, pageStartTime is 0 and this
     * returns the whole current epoch time.
     */
    private long getLoadTime() {
        return System.currentTimeMillis() - pageStartTime;
    }

    /**
     * Logs the load time when logging is on, and shows it as a toast when the preference asks for
     * it.
     */
    public final void logPageLoadTime() {
        if (LogUtils.isEnabled()) {
            LogUtils.log("FrodoRexxarView", "onPageFinished totalLoadTime: == " + String.valueOf(getLoadTime()));
        }
        if (BasePrefUtils.isShowWebLoadTime(getContext())) {
            Toaster.show(getContext(), getContext().getString(R.string.web_load_time_format, getLoadTime()), AppContext.get());
        }
    }

    /**
     * Returns true when the result belongs to this view and false otherwise. Request 116 is photo
     * selection from the page, whether OK or cancelled; request 1 is the file chooser. The chooser
     * branch runs only on OK results that are not 116 and on non-cancel results.
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri[] results;
        Uri result;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 116) {
                // Nothing is sent to the page when the extra is missing or the web view is gone,
                // but an OK result for 116 still counts as handled.
                final ArrayList<GalleryItemData> imageDatas = intent.getParcelableArrayListExtra("image_datas");
                if (imageDatas != null && mRexxarWebview != null) {
                    // The JSON, which may hold base64 thumbnails, is built on a background task;
                    // the success callback passes it to the page's SelectPhoto widget.
                    TaskBuilder.create(new Callable<String>() {
                        @Override
                        public String call() {
                            return buildImageDataJson();
                        }

                        private String buildImageDataJson() {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                JSONArray jsonArray = new JSONArray();

                                // Each item gives {"local_path":uri} and, with a thumbnail, a
                                // "base64" of it scaled by 150. An item whose thumbnail path is
                                // empty or missing, or whose bitmap fails to decode, is left out
                                // entirely; an item with no thumbnail URI is kept without base64.
                                for (GalleryItemData item : imageDatas) {
                                    JSONObject asset = new JSONObject();
                                    asset.put("local_path", item.uri.toString());
                                    if (item.thumbnailUri != null) {
                                        String path = IOUtils.getPath(AppContext.get(), item.thumbnailUri);
                                        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                                            Bitmap bitmap = BitmapUtils.decodeFileScaled(path, 150);
                                            if (bitmap == null) {
                                                continue;
                                            }
                                            String base64 = FileUtils.encodeBitmapToBase64(bitmap);
                                            asset.put("base64", base64);
                                        } else {
                                            continue;
                                        }
                                    }
                                    jsonArray.put(asset);
                                }
                                jsonObject.put("data", jsonArray);
                                return jsonObject.toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    }, new SimpleTaskCallback<String>() {
                        @Override
                        public void onTaskSuccess(String result, Bundle extras) {
                            super.onTaskSuccess(result, extras);
                            if (!TextUtils.isEmpty(result)) {
                                mRexxarWebview.callFunction("window.Rexxar.Widget.SelectPhoto.setData", result);
                            }
                        }
                    }, this.getContext()).start();
                }
                return true;
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 116) {
            return true;
        }

        // The callback gets the camera file when the result has no intent, the intent's data URI
        // otherwise, and null when the data is missing or the user cancelled. Clearing it
        // afterwards lets the next chooser start fresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != 1 || uploadCallbackLollipop == null) {
                return false;
            }
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    if (this.cameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(this.cameraPhotoPath)};
                    } else {
                        results = null;
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    } else {
                        results = null;
                    }
                }
            } else {
                results = null;
            }
            uploadCallbackLollipop.onReceiveValue(results);
            uploadCallbackLollipop = null;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (requestCode != 1 || uploadCallback == null) {
                return false;
            }

            try {
                if (resultCode == Activity.RESULT_OK) {
                    if (intent == null) {
                        result = defaultUri;
                    } else {
                        result = intent.getData();
                    }
                } else {
                    result = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }

            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        }
        return true;

    }

    // Reports how far the page was read and records its scroll position, then releases the web view
    @TargetApi(19)
    private void recordScrollPosition() {
        if (!isWebViewReady()) {
            return;
        }
        final WebView webView = mRexxarWebview.getWebView();
        final int scrollY = webView.getScrollY();
        final int height = webView.getMeasuredHeight();
        removeView(mRexxarWebview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                webView.evaluateJavascript("Rexxar.Partial.readingEndOffsetY();", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        // evaluateJavascript returns a JSON-encoded result; a non-integer string
                        // such as "null" fails to parse, so scrollY is saved as is and no event is
                        // sent. A null value saves 0.
                        String offsetValue = (String) value;
                        LogUtils.log("FrodoRexxarView", "value=" + offsetValue);
                        int endOffsetY = 0;
                        boolean isEndY = false;
                        int scrollRecord = scrollY;
                        if (offsetValue != null) {
                            try {
                                endOffsetY = Integer.parseInt(offsetValue);
                                // The page offset is in CSS pixels; multiplying by the screen
                                // density turns it into the device pixels used by scrollY and
                                // height.
                                endOffsetY = Math.round(endOffsetY * UIUtils.getDensity(webView.getContext()));
                                isEndY = true;
                            } catch (NumberFormatException e) {
                                isEndY = false;
                            }
                            if (isEndY) {
                                // Example: scrollY 2000, height 1000, page offset 300 at density 3
                                // gives 900, so 2000 + 900 - 1000 = 1900, and min(2000, 1900)
                                // clamped at 0 saves 1900.
                                scrollRecord = Math.max(0, Math.min(scrollY, scrollY + endOffsetY - height));
                            }
                        } else {
                            scrollRecord = 0;
                        }
                        if (isEndY) {
                            // Once the viewport bottom has passed the reading end, the rate is 1.
                            // Otherwise it is (scrollY + height) / (scrollY + endOffsetY); for
                            // example 2000, 1000 and 1500 give 3000 / 3500, "0.857".
                            if (scrollY >= scrollY + endOffsetY - height) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("uri", url);
                                    jsonObject.put("rate", "1");
                                    Tracker.trackEvent(AppContext.get(), "page_scroll", jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("uri", url);
                                    jsonObject.put("rate", String.format("%.3f", ((float) scrollY + height) / (scrollY + endOffsetY)));
                                    Tracker.trackEvent(AppContext.get(), "page_scroll", jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        LogUtils.log("FrodoRexxarView", "record scrollY=" + scrollRecord);
                        String key = Uri.parse(url).getPath();
                        RexxarRecordPositionManager.getInstance().saveRecord(AppContext.get(), key, scrollRecord);
                        mRexxarWebview.onDestroy();

                        mRexxarWebview = null;
                    }
                });
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        } else {
            mRexxarWebview.onDestroy();
            mRexxarWebview = null;
        }
    }

    /**
     * Routes each navigation: unsupported schemes go to other apps, widget URLs go to widgets,
     * then the Rexxar base client, then native screens. Every path here returns true, so the
     * WebView itself never loads a URL passed to this method.
     */
    public class FrodoRexxarWebViewClient extends RexxarWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs with an unsupported scheme are offered to any app that can view them; a failure
            // is swallowed, and the URL is still consumed.
            if (!Schemas.isSupportedScheme(url)) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    getContext().startActivity(i);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            // The first widget whose handle returns true takes the URL; a widget URL that no
            // widget takes is still consumed.
            if (url.startsWith("example://rexxar-container/widget")) {
                for (RexxarWidget widget : widgets) {
                    if (widget != null && widget.handle(view, url)) {
                        return true;
                    }
                }
                return true;
            } else if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }

            // Checks run in order: dial, mail, .mp4 video, .jpg or .png image, login page, Rexxar
            // route, URI dispatcher, then the generic opener. The video, image and dispatcher
            // branches cast the WebView context to Activity.
            String lastSegment = Uri.parse(url).getLastPathSegment();
            if (url.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("mailto")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (!TextUtils.isEmpty(lastSegment) && lastSegment.endsWith(".mp4")) {
                VideoActivity.launch((Activity) view.getContext(), url);
            } else if (!TextUtils.isEmpty(lastSegment)
                    && (lastSegment.endsWith(".jpg") || lastSegment.endsWith(".png"))) {
                ImageActivity.startByUrl((Activity) view.getContext(), url);
            } else if (Constants.LOGIN_URL_PATTERN.matcher(url).matches()) {
                LoginActivity.start(view.getContext(), "webview");
            } else if (RouteManager.getInstance().supportsUri(url)) {
                // Intent(String) first sets the package name as the action, and setAction then
                // replaces it, so this is a plain ACTION_VIEW intent for the URL.
                Intent intent = new Intent(getContext().getPackageName());
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                getContext().startActivity(intent);
            } else if (UriDispatcher.open((Activity) view.getContext(), url)) {
            } else {
                Utils.openUri(url);
            }
            return true;
        }

        @Override
        public final WebResourceResponse handleResourceRequest(WebView view, String url) {
            if (resourceInterceptors != null && resourceInterceptors.size() > 0) {
                for (ResourceInterceptor inter : resourceInterceptors) {
                    WebResourceResponse response = inter.shouldInterceptRequest(url);
                    if (response != null) {
                        return response;
                    }
                }
            }
            return super.handleResourceRequest(view, url);
        }

        /**
         * Starts the load timer and tells each non-null listener that the page started.
         */
        @Override
        public void onPageStarted(WebView view, String s, Bitmap favicon) {
            super.onPageStarted(view, s, favicon);
            pageStartTime = System.currentTimeMillis();
            if (loadListeners != null) {
                for (RexxarLoadListener listener : loadListeners) {
                    if (listener != null) {
                        listener.onPageStart();
                    }
                }
            }
        }

        /**
         * The saved offset is captured and restored 150 ms after the page finishes, and the hidden
         * web view becomes visible again. The task quits if the web view was released in the
         * meantime.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            logPageLoadTime();
            if (recordPosition > 0) {
                final int position = recordPosition;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.log("FrodoRexxarView", "scroll to position=" + position);
                        if (mRexxarWebview == null) {
                            return;
                        }
                        mRexxarWebview.getWebView().scrollTo(0, position);
                        mRexxarWebview.getWebView().setVisibility(View.VISIBLE);
                    }
                }, 150);
            }
            if (loadListeners != null) {
                for (RexxarLoadListener listener : loadListeners) {
                    if (listener != null) {
                        listener.onPageEnd();
                    }
                }
            }
        }
    }

    /**
     * Filters titles by titleEnabled, runs the image file chooser, and forwards custom-view events
     * to chromeClientCallback.
     */
    public class FrodoRexxarWebChromeClient extends RexxarWebChromeClient {

        @Override
        public void onReceivedTitle(final WebView view, final String title) {
            if (titleEnabled) {
                super.onReceivedTitle(view, title);
            }
        }

        @Override
        @TargetApi(21)
        public boolean onShowFileChooser(
                WebView webView, final ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // A pending callback from an earlier chooser gets null first, so that one is not left
            // waiting.
            if (uploadCallbackLollipop != null) {
                uploadCallbackLollipop.onReceiveValue(null);
            }
            uploadCallbackLollipop = filePathCallback;

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera option gets an output file only when some app handles image capture. The
            // "PhotoPath" extra carries the previous path, because cameraPhotoPath is replaced
            // only after it is set. The output URI comes from the app's ".fileprovider" authority.
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                File photoFile = ImageUtils.createPictureFile("image");
                intent.putExtra("PhotoPath", cameraPhotoPath);
                cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", photoFile));
            }

            final Intent getContent = new Intent(Intent.ACTION_GET_CONTENT);
            getContent.addCategory(Intent.CATEGORY_OPENABLE);
            getContent.setType("image/*");

            Intent[] intentArray = new Intent[] {intent};

            // The chooser offers image picking as its main intent and camera capture as an extra
            // option. Request code 1 matches the file-chooser branch of handleActivityResult, and
            // the cast requires an Activity context.
            final Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, getContent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.select_photo));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            ((Activity) getContext()).startActivityForResult(chooserIntent, 1);
            return true;
        }

        @Override
        public void onShowCustomView(final View view, final CustomViewCallback customViewCallback) {
            // Full-screen content is shown by the base client first and then passed to the
            // holder's callback, if one is set.
            super.onShowCustomView(view, customViewCallback);
            if (chromeClientCallback != null) {
                chromeClientCallback.onShowCustomView(view, customViewCallback);
            }
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (chromeClientCallback != null) {
                chromeClientCallback.onHideCustomView();
            }
        }
    }

}
