/*
 * A NestedWebView set up for the app's pages. Both constructors run setupWebView, which enables
 * JavaScript, tags the user agent with the device id, and exposes a bridge that lets page scripts
 * ask whether a URI can be opened natively. Two overrides catch the AndroidRuntimeException raised
 * when the WebView provider cannot be loaded. They show a notice and finish the hosting Activity,
 * and rethrow any other such exception.
 */
package com.talderex.frodo.baseproject.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.FrodoUtils;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;
import com.talderex.rexxar.route.RouteManager;
import com.talderex.rexxar.view.NestedWebView;

public class FrodoWebView extends NestedWebView {

    /** Whether the app's page bridge features are on; subclasses that host content turn it off. */
    public boolean baseFeatureEnabled = true;

    public FrodoWebView(Context context) {
        super(context);
        setupWebView();
    }

    public FrodoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView() {
        // Removes the searchBoxJavaBridge_ object from the page's JavaScript scope before this
        // class adds its own bridge.
        this.removeJavascriptInterface("searchBoxJavaBridge_");

        WebSettings settings = this.getSettings();
        // Appends " udid/" plus the device id to the existing user agent, so the device id travels
        // with requests made by this view.
        settings.setUserAgentString(settings.getUserAgentString() + " udid/" + FrodoUtils.getDeviceId());
        settings.setJavaScriptEnabled(true);
        // Pages see this object as window.UriDispatcher, and only its @JavascriptInterface method
        // support can be called from script.
        this.addJavascriptInterface(new FrodoavaScriptInterface(), "UriDispatcher");

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        try {
            super.onWindowVisibilityChanged(visibility);
        } catch (AndroidRuntimeException e) {
            String errorMsg = e.getMessage();
            // Only the missing-provider failure is handled, and the message check keeps unrelated
            // runtime errors propagating.
            if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("Failed to load WebView provider")) {
                Toaster.showAltTextRes(AppContext.getApplication(), R.string.webview_missing, AppContext.getApplication());
                // Finishing closes a screen that cannot show web content; if the context is not an
                // Activity, only the notice is shown.
                if (getContext() != null && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            } else {
                throw e;
            }
        }
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        try {
            super.setOverScrollMode(overScrollMode);
        } catch (AndroidRuntimeException e) {
            String errorMsg = e.getMessage();
            if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("Failed to load WebView provider")) {
                Toaster.showAltTextRes(AppContext.getApplication(), R.string.webview_missing, AppContext.getApplication());
                if (getContext() != null && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            } else {
                throw e;
            }
        }
    }

    class FrodoavaScriptInterface {
        private FrodoavaScriptInterface() {
        }

        @JavascriptInterface
        public boolean support(String uri) {
            // Null or empty URIs are reported as unsupported without asking either router.
            if (TextUtils.isEmpty(uri)) {
                return false;
            }

            // The app's UriDispatcher is asked first and RouteManager is the fallback, so a URI
            // supported by either one returns true.
            boolean canHandle = UriDispatcher.canHandle((Activity) getContext(), uri);
            if (!canHandle) {
                return RouteManager.getInstance().supportsUri(uri);
            }

            return canHandle;
        }

    }
}
