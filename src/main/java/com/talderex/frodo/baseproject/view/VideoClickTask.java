/*
 * Forwards a video preview click from page script to onVideoClicked2 on the UI handler, doing
 * nothing when no listener is set.
 */
package com.talderex.frodo.baseproject.view;

class VideoClickTask implements Runnable {
    final ContentWebView webView;
    final String url;

    VideoClickTask(ContentWebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    public void run() {
        if (this.webView.callbacks != null) {
            this.webView.callbacks.onVideoClicked2(this.webView, this.url);
        }

    }
}
