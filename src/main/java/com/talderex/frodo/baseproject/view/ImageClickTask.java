/*
 * Runs on the view's UI handler after a page image click, passing the clicked URL and the view's
 * photos list to onImageClicked2 when a listener is set.
 */
package com.talderex.frodo.baseproject.view;

class ImageClickTask implements Runnable {
    final ContentWebView webView;
    final String url;

    ImageClickTask(ContentWebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    public void run() {
        if (this.webView.callbacks != null) {
            this.webView.callbacks.onImageClicked2(this.webView, this.webView.photos, this.url);
        }

    }
}
