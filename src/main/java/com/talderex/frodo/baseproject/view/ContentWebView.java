/*
 * Shows article HTML in a WebView. loadContent rewrites the raw markup with Jerry inside a
 * TaskBuilder task, giving images placeholders and replacing videos with embeds. It then stores
 * the result and loads a fixed content page whose script can read that HTML through the "app"
 * JavaScript bridge. Bridge clicks, readiness and intercepted navigations are reposted to
 * uiHandler as small Runnable tasks that forward to the WebCallbacks listener. When the page
 * reports onWebReady, each photo tag is pushed back into the page through javascript: setImage
 * calls. After destroy(), every load method, and so every setImage call, does nothing.
 */
package com.talderex.frodo.baseproject.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.BasePrefUtils;
import com.talderex.frodo.baseproject.util.HardwareAccelerateUtil;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.model.SizedPhoto;
import com.talderex.frodo.fangorns.model.Video;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.frodo.utils.WebViewUtils;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import jodd.csselly.CSSellyException;
import jodd.jerry.Jerry;

public class ContentWebView extends FrodoWebView {
    /**
     * Starts at 0, becomes 1 once generated HTML has been handed to the WebView, and becomes 3
     * when the page calls onWebReady.
     */
    int loadState;
    /**
     * Listener for clicks, navigations and readiness; it may stay null, and every caller checks it
     * before use.
     */
    WebCallbacks callbacks;
    /**
     * Holds the photos from the latest loadContent call, cleared and refilled inside its task;
     * read by WebReadyTask and passed as is to onImageClicked2.
     */
    List<SizedPhoto> photos;
    /**
     * Rewritten HTML returned to page script by app.getContent(); null until the first loadContent
     * task succeeds.
     */
    private String contentHtml;
    /**
     * Grows with each loadContent call and is never cleared here, so setupWebView() counts every
     * video passed so far.
     */
    private List<Video> videos = new ArrayList();
    /**
     * Returned to page script by app.getContentBackgroundColor(); replaced through
     * setContentBackgrounColor.
     */
    private String backgroundColor = "#ffffff";
    private Handler uiHandler;
    private GestureDetector.OnGestureListener gestureListener;
    private GestureDetector gestureDetector;
    private boolean destroyed;

    public ContentWebView(Context context) {
        super(context);
        init();
    }

    public ContentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.loadState = 0;
        // Bound to the constructing thread's looper; bridge methods run on a WebView background
        // thread and post through this handler to get back to that thread.
        this.uiHandler = new Handler(Looper.myLooper());
        this.setupWebSettings();
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void setupWebSettings() {
        this.clearCache(true);
        this.setScrollbarFadingEnabled(true);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(true);
        this.setVerticalScrollbarOverlay(true);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings settings = this.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // Needed for the bridge registered in setupJsBridge, which only script can reach.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        // Every load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultFontSize(16);
        if (Utils.isLollipopOrLater()) {
            // Lets an HTTPS page load some HTTP subresources such as images instead of blocking
            // all mixed content.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Utils.isKitKatOrLater()) {
            // An exception here also skips enabling contents debugging, but leaves every setting
            // made above in place.
            try {
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                if (BaseProjectModuleApplication.debugMode) {
                    // This switch is static and applies to every WebView in the process.
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Clients and bridge are installed before any load, since a JavaScript interface only
        // appears to pages loaded after it is added.
        this.setupWebClients();
        this.setupJsBridge();
        this.destroyed = false;
        this.setupGestureDetector();
        this.baseFeatureEnabled = false;
    }

    private void setupGestureDetector() {
        // Double taps are reported as handled, so dispatchTouchEvent keeps the second tap's down
        // event away from the WebView.
        this.gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }
        };
        this.gestureDetector = new GestureDetector(getContext(), this.gestureListener);
    }

    private void setupWebClients() {
        UriWebView.FrodoBaseWebViewClient webViewClient = new UriWebView.FrodoBaseWebViewClient() {
            // Per-client start stamp, reset on each onPageStarted; a page started at 1000 ms and
            // finished at 1450 ms reports 450.
            long pageStartTime = 0;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (BaseProjectModuleApplication.debugMode) {
                    Log.d("ContentWebView", "shouldOverrideUrlLoading, alt:" + url);
                }

                // Returns true for every URL, so the WebView never follows a navigation the page
                // starts. The URL reaches callbacks.shouldOverrideUrl later on the UI handler, and
                // its result is ignored. Direct loadUrl calls from this class do not pass through
                // here.
                ContentWebView.this.getUiHandler().post(new UrlOverrideTask(ContentWebView.this, url));
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageStartTime = System.currentTimeMillis();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (LogUtils.isEnabled()) {
                    LogUtils.debug("ContentWebView", "onPageFinished totalLoadTime: == " + getTotalLoadTime());
                }
                if (BasePrefUtils.isShowWebLoadTime(view.getContext())) {
                    Toaster.showText(view.getContext(), view.getContext().getString(R.string.web_load_time_format, getTotalLoadTime()), AppContext.getApplication());
                }
                // Relayed as onPageFinished3 straight from this client, after the timing log and
                // optional toast.
                if (ContentWebView.this.callbacks != null) {
                    ContentWebView.this.callbacks.onPageFinished3();
                }

            }

            private long getTotalLoadTime() {
                return System.currentTimeMillis() - pageStartTime;
            }
        };
        WebChromeClient mWebChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output is logged in every build, not only debug; returning true
                // marks it handled.
                Log.d("ContentWebView", consoleMessage.messageLevel() + ":" + consoleMessage.message() + " Line: " + consoleMessage.lineNumber() + " File:" + consoleMessage.sourceId());
               return true;
            }
        };
        this.setWebViewClient(webViewClient);
        this.setWebChromeClient(mWebChromeClient);
    }


    @Override
    public void loadUrl(final String url, final Map<String, String> additionalHttpHeaders) {
        // After destroy() every load is dropped silently, which also stops setImage calls that
        // arrive late from posted tasks.
        if (this.destroyed) {
            return;
        }

        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(final String url) {
        if (this.destroyed) {
            return;
        }

        super.loadUrl(url);
    }

    @Override
    public void loadData(final String data, final String mimeType, final String encoding) {
        if (this.destroyed) {
            return;
        }

        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(final String baseUrl, final String data, final String mimeType, final String encoding, final String historyUrl) {
        if (this.destroyed) {
            return;
        }

        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void destroy() {
        // destroyed is set before super.destroy(), so any load attempted during or after teardown
        // hits the guard.
        this.removeAllViews();
        this.destroyed = true;
        super.destroy();
    }

    private boolean handleTouchEvent(MotionEvent ev) {
        boolean result = false;

        try {
            // Exceptions from the detector count as not handled, so the event still reaches the
            // WebView.
            result = this.gestureDetector.onTouchEvent(ev);
        } catch (Exception ignore) {

        }

        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Short-circuit: when the detector consumes an event, super.dispatchTouchEvent is not
        // called and the WebView never sees it.
        return this.handleTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    public void setContentBackgrounColor(String backgrounColor) {
        this.backgroundColor = backgrounColor;
    }

    public final void loadContent(final String rawContent, final List<SizedPhoto> photos, final List<Video> videos) {
        // Videos are appended before the layer check so that check counts them.
        if (videos != null && !videos.isEmpty()) {
            this.videos.addAll(videos);
        }

        // Once any video has ever been passed, setupWebView() is false and the layer type is left
        // as it was.
        if (this.setupWebView()) {
            // It is applied only when setupWebView() returns true.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The callable copies the photo argument into the field and builds the HTML from the
        // argument lists, not from the fields.
        TaskBuilder taskBuilder = TaskBuilder.create(new Callable() {
            public Object call() {
                if (ContentWebView.this.photos == null) {
                    ContentWebView.this.photos = new ArrayList();
                }

                // The same list object is reused across calls, so anyone already holding it, such
                // as an earlier onImageClicked2 receiver, sees the new photos.
                ContentWebView.this.photos.clear();
                if (photos != null) {
                    ContentWebView.this.photos.addAll(photos);
                }

                return ContentWebView.this.buildContentHtml(rawContent, photos, videos);
            }
        });
        taskBuilder.callback = new SimpleTaskCallback() {
            public void onTaskSuccess(Object result, Bundle extras) {
                String data = (String) result;
                super.onTaskSuccess(data, extras);
                // From here on app.getContent() returns this HTML, and the content page is
                // (re)loaded.
                ContentWebView.this.setData(data);
                ContentWebView.this.loadState = 1;
                if (ContentWebView.this.loadState == 1) {
                    ;
                } else if (ContentWebView.this.loadState == 3) {
                    if (ContentWebView.this.photos != null && !ContentWebView.this.photos.isEmpty()) {
                        ArrayList imageList = new ArrayList();
                        imageList.addAll(ContentWebView.this.photos);
                        Iterator it = imageList.iterator();

                        while (it.hasNext()) {
                            SizedPhoto webImage = (SizedPhoto) it.next();
                            ContentWebView.this.setImage(webImage.tag);
                        }
                    }
                }
            }
        };
        taskBuilder.caller = this;
        taskBuilder.start();
    }


    /**
     * Same test as setupWebView(); loadContent switches to a software layer when it is true.
     */
    public final boolean needSoftwareLayer() {
        return setupWebView();
    }

    public final boolean setupWebView() {
        // True only when HardwareAccelerateUtil.shouldUseHardwareAccelerate() holds and no video
        // has been passed to any loadContent call.
        return HardwareAccelerateUtil.shouldUseHardwareAccelerate() && this.videos.isEmpty();
    }

    private void setData(String data) {
        this.contentHtml = data;
        // The loaded URL is the same for every content; what changes is contentHtml, which the
        // page can read through app.getContent().
        this.loadUrl(WebViewUtils.getContentHtmlUrl());

    }

    public void setCallbacks(WebCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setImage(final String tag) {
        // A null or empty tag sends nothing. Otherwise this builds a javascript: URL calling the
        // page function setImage with the tag as one quoted string. For example, tag img_1 gives
        // javascript:setImage("img_1").
        if (!TextUtils.isEmpty(tag)) {
            Object[] args = new Object[]{tag};
            StringBuilder builder = new StringBuilder();
            builder.append("javascript:");
            builder.append("setImage");
            builder.append("(");
            for (Object arg : args) {
                // numbers are passed as-is, everything else as a quoted string
                if (arg instanceof Integer || arg instanceof Float || arg instanceof Double) {
                    builder.append(arg);
                } else {
                    builder.append(toJsStringLiteral(String.valueOf(arg)));
                }
            }
            // Goes through the overridden loadUrl, so it is dropped after destroy().
            this.loadUrl(builder.append(")").toString());
        }
    }

    private static String toJsStringLiteral(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-') {
                out.append(c);
            } else {
                // Four lowercase hex digits cover any char; a character outside the BMP arrives as
                // two surrogates and becomes two escapes, which JavaScript reads back as one
                // character.
                out.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return out.append("\"").toString();
    }

    private void setupJsBridge() {
        // Visible to page script as window.app; only methods annotated @JavascriptInterface are
        // callable from there.
        this.addJavascriptInterface(new JavaScriptInterface(this), "app");
    }

    String getContentHtml() {
        return this.contentHtml;
    }

    String getFontFace() {
        return "";
    }

    String getTextSize() {
        return "";
    }

    String getTextColor() {
        return "";
    }

    int getActionBarHeight() {
        return Utils.getActionBarSize(this.getContext());
    }

    Handler getUiHandler() {
        return this.uiHandler;
    }

    /**
     * Returns "" for null or empty input without parsing. Otherwise it edits the parsed document
     * in place and serialises it. If CSSelly cannot parse a selector, for instance a tag that is
     * not a valid id, or memory runs out, the edits made so far are kept and that partial HTML is
     * still returned.
     */
    private String buildContentHtml(String rawContent, List<SizedPhoto> photos, List<Video> videos) {
        if (TextUtils.isEmpty(rawContent)) {
            return "";
        } else {
            Jerry jerry = Jerry.jerry(rawContent);
            String bkImageUrl = WebViewUtils.getDefaultImageBackgroundUrl();

            try {
                Iterator iterator;
                if (photos != null && photos.size() > 0) {
                    iterator = photos.iterator();

                    while (iterator.hasNext()) {
                        SizedPhoto one = (SizedPhoto) iterator.next();
                        String imageId = one.tag;
                        // The photo tag is used as an element id selector.
                        Jerry el = jerry.$("#" + imageId);
                        // Only the large image is used; a photo whose large URL is empty leaves
                        // its element untouched.
                        SizedImage.ImageItem imageItem = one.images.large;
                        String imageUrl = imageItem.url;
                        if (el != null && !TextUtils.isEmpty(imageUrl)) {
                            // src shows the shared placeholder while data-src keeps the real URL
                            // and data-none the placeholder again.
                            el.attr("src", bkImageUrl);
                            el.attr("data-src", imageUrl);
                            el.attr("data-none", bkImageUrl);
                            el.attr("onclick", "onImageClicked(this)");
                            // Size is written only when both sides are positive; 640 by 480 gives
                            // width 640px and height 480px.
                            if (imageItem.width > 0 && imageItem.height > 0) {
                                el.attr("width", String.valueOf(imageItem.width) + "px");
                                el.attr("height", String.valueOf(imageItem.height) + "px");
                            }
                        }
                    }
                }

                if (videos != null && videos.size() > 0) {
                    // Runs only when a video list was given. Each <video> whose src exactly equals
                    // some Video url is replaced by one block, chosen by the first non-empty of
                    // the iframe URL, mp4 URL and html5 URL, else a clickable preview. Videos
                    // without src or without a match stay as they are.
                    iterator = jerry.$("video").iterator();

                    while (iterator.hasNext()) {
                        Jerry videoElemen = (Jerry) iterator.next();
                        String videoUrl = videoElemen.attr("src");
                        Jerry preVideo;
                        Video video;
                        if (!TextUtils.isEmpty(videoUrl)) {
                            video = findVideoByUrl(videos, videoUrl);
                            if (video != null) {
                                if (!TextUtils.isEmpty(video.youkuVideoIframeUrl)) {
                                    // Frame width in dp is the measured width less 32, with height
                                    // at a 1.78 aspect; if pxToDp gives 360, width is 328 and
                                    // height (int)(328 / 1.78) = 184.
                                    int width = UIUtils.pxToDp(this.getContext(), this.getMeasuredWidth());
                                    width -= 32;
                                    double height = (double) width;
                                    preVideo = replaceWithHtml(videoElemen, "<div class='content_video'><div><div><iframe frameborder='0' scrolling='no'></iframe></div></div></div>").$("iframe");
                                    preVideo.attr("src", video.youkuVideoIframeUrl + "&width=" + width + "&height=" + (int) (height / 1.78D));
                                } else if (!TextUtils.isEmpty(video.mp4VideoUrl)) {
                                    // Native player that loads nothing until played, showing the
                                    // Video picture as poster.
                                    preVideo = replaceWithHtml(videoElemen, "<div class='content_video'><div><video controls preload='none'></video></div></div>").$("video");
                                    preVideo.attr("poster", video.picUrl).attr("src", video.mp4VideoUrl);
                                } else if (!TextUtils.isEmpty(video.html5VideoUrl)) {
                                    preVideo = replaceWithHtml(videoElemen, "<div class='content_video'><div><div><iframe frameborder='0' scrolling='no'></iframe></div></div></div>");
                                    preVideo.$("iframe").attr("src", video.html5VideoUrl);
                                } else {
                                    // With no playable URL, a preview tile shows the picture as
                                    // its background, stores the Video url in data-url, and calls
                                    // the page function onVideoClicked on click.
                                    preVideo = replaceWithHtml(videoElemen, "<div class='content_video'><div><div class='content_video_preview' onclick='onVideoClicked(this)'><a href='javascript:void(0);' class='content_video_control'></a></div></div></div>");
                                    preVideo.$(".content_video_preview").css("background-image", "url(" + video.picUrl + ")").attr("data-url", video.url);
                                    if (!TextUtils.isEmpty(video.title)) {
                                        // text() sets the title as plain text, so markup in it is
                                        // not parsed.
                                        preVideo.append("<p class='img_desc'></p>");
                                        preVideo.$(".img_desc").text(video.title);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            } catch (CSSellyException exception) {
                exception.printStackTrace();
            }

            return jerry.htmlAll(false);
        }
    }

    /**
     * Inserts html as the previous sibling of video, takes that sibling and removes the original.
     * html must have a single top-level element, and that wrapper is what is returned.
     */
    private static Jerry replaceWithHtml(Jerry video, String html) {
        Jerry inserted = video.before(html).prev();
        video.remove();
        return inserted;
    }

    /**
     * Linear search returning the first Video whose url equals url (TextUtils.equals also matches
     * two nulls), or null when none does; later duplicates are never returned.
     */
    private static Video findVideoByUrl(List<Video> videos, String url) {
        Iterator iterator = videos.iterator();

        Video video;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            video = (Video) iterator.next();
        } while (!TextUtils.equals(video.url, url));

        return video;
    }

    static class JavaScriptInterface {
        private ContentWebView webView;

        public JavaScriptInterface(ContentWebView webView) {
            this.webView = webView;
        }

        /**
         * Bridge methods run on a WebView background thread; the getters read view state directly,
         * while click and ready events are posted to uiHandler.
         */
        @JavascriptInterface
        public String getContent() {
            return this.webView.getContentHtml();
        }

        @JavascriptInterface
        public String getFontFace() {
            return this.webView.getFontFace();
        }

        @JavascriptInterface
        public String getTextSize() {
            return this.webView.getTextSize();
        }

        @JavascriptInterface
        public String getTextColor() {
            return this.webView.getTextColor();
        }

        @JavascriptInterface
        public String getContentBackgroundColor() {
            return this.webView.backgroundColor;
        }

        @JavascriptInterface
        public int getStatusBarHeight() {
            return 0;
        }

        @JavascriptInterface
        public int getSystemBarHeight() {
            return 0;
        }

        @JavascriptInterface
        public int getActionBarHeight() {
            return this.webView.getActionBarHeight();
        }

        @JavascriptInterface
        public boolean isShowImage() {
            return true;
        }

        @JavascriptInterface
        public boolean onImageClicked(String src) {
            // Returns true at once, before the listener has run and whatever it will decide.
            this.webView.getUiHandler().post(new ImageClickTask(this.webView, src));
            return true;
        }

        @JavascriptInterface
        public boolean onVideoClicked(String src) {
            this.webView.getUiHandler().post(new VideoClickTask(this.webView, src));
            return true;
        }

        @JavascriptInterface
        public void onWebReady() {
            // WebReadyTask marks the page ready on the UI handler and pushes every photo tag back
            // through setImage.
            this.webView.getUiHandler().post(new WebReadyTask(this.webView));
        }
    }

    /**
     * Implemented by the host. Calls come from tasks on uiHandler, except onPageFinished3, which
     * the WebViewClient calls directly; no boolean result is read here.
     */
    public interface WebCallbacks {
        boolean onImageClicked2(WebView view, List<SizedPhoto> photos, String url);

        boolean onVideoClicked2(WebView view, String url);

        boolean shouldOverrideUrl(WebView view, String url);

        void onWebReady2(WebView view);

        void onPageFinished3();
    }
}
