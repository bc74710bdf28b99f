/*
 * Wraps a RexxarWebViewCore in a SwipeRefreshLayout inside this frame and forwards most page calls
 * to the core: loading, widgets, container APIs, clients and function calls. Pull-to-refresh runs
 * through the refresh layout, and the page's content height can be reported outward through
 * heightCallback. With touchEnabled off, every touch is swallowed before the children see it.
 * onDestroy detaches and drops the core; after that getWebView returns null and
 * getWebContentHeight returns 0.
 */
package com.talderex.rexxar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talderex.rexxar.resourceproxy.network.RexxarContainerAPI;

/**
 * A Rexxar page view: the RexxarWebViewCore inside a pull-to-refresh layout (pull-to-refresh is
 * off until setRefreshEnabled(true)).
 */
public class RexxarWebView extends FrameLayout {

    /**
     * Callers listen through this type; setOnRefreshListener adapts it to the refresh layout's own
     * listener.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Not final because onDestroy sets it to null.
     */
    private RexxarWebViewCore webView;
    /** Told the page content height when expandContentHeight is on. */
    public RexxarWebViewCore.WebViewHeightCallback heightCallback;
    private boolean expandContentHeight;
    private boolean touchEnabled = true;

    public RexxarWebView(Context context) {
        this(context, null);
    }

    public RexxarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.setEnabled(false);
        webView = new RexxarWebViewCore(context);
        // The core is the refresh layout's only child, so its scroll position decides whether a
        // pull starts a refresh.
        swipeRefreshLayout.addView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RexxarWebViewCore getWebView() {
        return webView;
    }

    public void setRefreshMainColor(int color) {
        swipeRefreshLayout.setColorSchemeColors(color);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        // A null listener clears the refresh layout's listener instead of being wrapped.
        swipeRefreshLayout.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setRefreshEnabled(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * With expand on, the page's content height is reported to heightCallback so the owner can
     * size this view to it.
     */
    public void setExpandContentHeight(boolean expand) {
        expandContentHeight = expand;
        // The core gets a fresh forwarder on each call, and the forwarder reads heightCallback
        // only when a height arrives, so heightCallback may be set before or after this. With
        // expand off, the core's callback is cleared and heights stop arriving.
        webView.heightCallback = expand ? new RexxarWebViewCore.WebViewHeightCallback() {
            @Override
            public void onHeightChange(int height) {
                if (heightCallback != null) {
                    heightCallback.onHeightChange(height);
                }
            }
        } : null;
    }

    public boolean isExpandContentHeight() {
        return expandContentHeight;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With touch off this intercepts everything, so the refresh layout and web view get no
        // events. onTouchEvent below then consumes them, so they go no further.
        return !touchEnabled || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !touchEnabled || super.onTouchEvent(event);
    }

    public void addRexxarWidget(RexxarWidget widget) {
        webView.addRexxarWidget(widget);
    }

    public void addContainerApi(RexxarContainerAPI api) {
        webView.addContainerApi(api);
    }

    public void setWebViewClient(RexxarWebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void setWebChromeClient(RexxarWebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void setWebviewCallback(RexxarWebViewCore.WebCallbacks callbacks) {
        webView.setWebCallbacks(callbacks);
    }

    public int getWebContentHeight() {
        // Scales the content height by display density and truncates to int: 800 at density 2.75
        // gives 2200.
        return webView == null ? 0 : (int) (webView.getContentHeight() * getResources().getDisplayMetrics().density);
    }

    public void loadUri(String uri, RexxarWebViewCore.UriLoadCallback callback) {
        webView.loadUri(uri, callback);
    }

    public void loadPartialUri(String uri, RexxarWebViewCore.UriLoadCallback callback) {
        webView.loadPartialUri(uri, callback);
    }

    public void reload() {
        // Hides any refresh spinner before the page reloads.
        swipeRefreshLayout.setRefreshing(false);
        webView.reload();
    }

    public void callFunction(String func, String args) {
        webView.callFunction(func, args);
    }

    public void onDestroy() {
        // The null check makes repeated calls do nothing; the core leaves the view tree before its
        // own onDestroy runs.
        if (webView != null) {
            swipeRefreshLayout.removeView(webView);
            webView.onDestroy();
            webView = null;
        }
    }
}
