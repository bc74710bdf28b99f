/*
 * Delivers a navigation the WebView refused to load to the listener's shouldOverrideUrl on the UI
 * handler; without a listener the URL is dropped.
 */
package com.talderex.frodo.baseproject.view;

class UrlOverrideTask implements Runnable {
    final ContentWebView webView;
    final String url;

    UrlOverrideTask(ContentWebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    public void run() {
        if (this.webView.callbacks != null) {
            this.webView.callbacks.shouldOverrideUrl(this.webView, this.url);
        }

    }
}
