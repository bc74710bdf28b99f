/*
 * A web view for ad content that installs its own client when constructed. Links with the
 * app-router prefix are handed to the router and reported to a registered callback, and each
 * finished page is reported too. onPageStarted and onPageFinished share a start timestamp, so load
 * time is measured from the latest start; it is logged and, when a preference allows, toasted. The
 * callback is held weakly, so whoever registers it must keep it alive elsewhere; once it is
 * collected, every notification is skipped.
 */
package com.talderex.frodo.subject.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.BasePrefUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.FrodoWebView;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;

import java.lang.ref.WeakReference;

public class AdWebView extends FrodoWebView {
    /**
     * Stays null until setWebviewCallback runs; each use checks both the reference and its
     * referent, since the callback may already be collected.
     */
    private WeakReference<WebCallbacks> callbacksRef = null;

    public void setWebviewCallback(WebCallbacks callback) {
        callbacksRef = new WeakReference<>(callback);
    }

    public AdWebView(Context context) {
        super(context);
        setupWebView();
    }

    public AdWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupWebView();
    }

    @TargetApi(17)
    private void setupWebView() {
        // A client set later with setWebViewClient would replace this one and stop both the
        // interception and the load timing.
        setWebViewClient(new AdWebViewClient());

        WebSettings settings = getSettings();

        // The setting exists only from API 17; there it lets ad media start playing without a user
        // tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    public class AdWebViewClient extends WebViewClient {
        /**
         * Stays 0 until the first onPageStarted; each new page start overwrites it.
         */
        long loadStartTime = 0;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only urls with this prefix go to the app router and trigger onUrlIntercepted. Other
            // urls take their return value from the default client.
            if (url.startsWith("douban://talderex.com/webview")) {
                Utils.openUri(url);
                if (callbacksRef != null && callbacksRef.get() != null) {
                    callbacksRef.get().onUrlIntercepted();
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.d("AdWebView", "onPageStarted, url=" + url );
            if (callbacksRef != null && callbacksRef.get() != null) {
                callbacksRef.get();
            }
            loadStartTime = System.currentTimeMillis();
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            LogUtils.d("AdWebView", "onPageFinished, url=" + url);
            if (callbacksRef != null && callbacksRef.get() != null) {
                callbacksRef.get().onPageLoaded();
            }
            // Elapsed time is only computed for the log when logging is on.
            if (LogUtils.isEnabled()) {
                LogUtils.d("AdWebView", "onPageFinished totalLoadTime: == " + getElapsedTime());
            }
            // The toast computes elapsed time again, so its figure can be a few milliseconds above
            // the logged one.
            if (BasePrefUtils.isShowWebLoadTime(view.getContext())) {
                Toaster.showText(view.getContext(),
                        view.getContext().getString(R.string.web_load_time_format, getElapsedTime()),
                        AppContext.getApplication());
            }
        }

        // 计算所花费的时间
        private long getElapsedTime() {
            // For example, a start at 1000 ms and a finish at 1350 ms give 350.
            return System.currentTimeMillis() - loadStartTime;
        }
    }

    /**
     * onUrlIntercepted follows each router hand-off, and onPageLoaded follows each onPageFinished.
     */
    public interface WebCallbacks {
        void onUrlIntercepted();

        void onPageLoaded();
    }
}
