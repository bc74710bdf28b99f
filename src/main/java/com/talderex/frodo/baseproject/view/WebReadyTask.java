/*
 * Runs on the UI handler when the page calls app.onWebReady. It marks loadState 3, asks the page
 * to show every photo by calling setImage with each tag, then tells the listener through
 * onWebReady2.
 */
package com.talderex.frodo.baseproject.view;

import com.talderex.frodo.fangorns.model.SizedPhoto;

import java.util.ArrayList;
import java.util.Iterator;

class WebReadyTask implements Runnable {
    final ContentWebView webView;

    WebReadyTask(ContentWebView webView) {
        this.webView = webView;
    }

    public void run() {
        this.webView.loadState = 3;
        if (this.webView.loadState == 1) {
            ;
        } else if (this.webView.loadState == 3) {
            if (this.webView.photos != null && !this.webView.photos.isEmpty()) {
                // Loops over a copy of photos rather than the shared list that loadContent's task
                // clears and refills.
                ArrayList imageList = new ArrayList();
                imageList.addAll(this.webView.photos);
                Iterator iterator = imageList.iterator();

                while (iterator.hasNext()) {
                    SizedPhoto webImage = (SizedPhoto) iterator.next();
                    this.webView.setImage(webImage.tag);
                }
            }
        }

        if (this.webView.callbacks != null) {
            this.webView.callbacks.onWebReady2(this.webView);
        }

    }
}
