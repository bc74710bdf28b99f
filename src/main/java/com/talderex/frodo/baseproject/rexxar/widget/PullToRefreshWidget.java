/*
 * Claims /widget/pull_to_refresh URLs and applies the "action" query value to the nearest
 * RexxarWebView ancestor of the web view. The action can enable or disable pulling, or end a
 * running refresh. Unknown or missing actions, and web views with no such ancestor, are claimed
 * and ignored.
 */
package com.talderex.frodo.baseproject.rexxar.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.rexxar.view.RexxarWidget;
import android.view.ViewParent;
import com.talderex.rexxar.view.RexxarWebView;
/**
 * Turns the page's pull-to-refresh on or off ("action"=enable/disable) or ends a refresh ("action"=complete).
 */
public class PullToRefreshWidget implements RexxarWidget {

    static final String PATH = "/widget/pull_to_refresh";

    @Override
    public boolean handle(WebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!TextUtils.equals(uri.getPath(), PATH)) {
            return false;
        }
        Context context = webView.getContext();
        RexxarWebView rexxarWebView = findRexxarWebView(webView);
        if (rexxarWebView != null) {
            String action = uri.getQueryParameter("action");
            if (TextUtils.equals(action, "enable")) {
                rexxarWebView.setRefreshEnabled(true);
            } else if (TextUtils.equals(action, "disable")) {
                rexxarWebView.setRefreshEnabled(false);
            } else if (TextUtils.equals(action, "complete")) {
                // "complete" only stops the refresh; whether pulling is enabled stays as it was.
                rexxarWebView.setRefreshing(false);
            }
        }
        return true;
    }

    /**
     * Walks up the parent chain until it finds a RexxarWebView and returns null at the root, so
     * the cast only ever sees null or a match.
     */
    static RexxarWebView findRexxarWebView(WebView webView) {
        ViewParent parent = webView.getParent();
        while (parent != null && !(parent instanceof RexxarWebView)) {
            parent = parent.getParent();
        }
        return (RexxarWebView) parent;
    }
}
