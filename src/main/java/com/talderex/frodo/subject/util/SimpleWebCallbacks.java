/*
 * Handles web view callbacks by sending image taps to the image browser, video taps to a web page,
 * and link loads to the app's uri dispatcher with a web page as fallback. The page-finished and
 * web-ready callbacks do nothing. Every boolean handler returns true.
 */
package com.talderex.frodo.subject.util;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.frodo.baseproject.activity.WebActivity;
import com.talderex.frodo.baseproject.image.ImageActivity;
import com.talderex.frodo.baseproject.view.ContentWebView;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;
import com.talderex.frodo.fangorns.model.SizedPhoto;
import com.talderex.frodo.uri.UriDispatcher;

import java.util.ArrayList;
import java.util.List;

public class SimpleWebCallbacks implements ContentWebView.WebCallbacks {

    @Override
    public void onPageFinished3() {
    }

    @Override
    public void onWebReady2(WebView webView) {

    }

    @Override
    public boolean onImageClicked2(WebView webView, List<SizedPhoto> photos, String photoID) {
        // A null or empty list opens nothing but still reports the tap as handled.
        if ((photos != null ? photos.size() : 0) > 0) {
            ArrayList<PhotoBrowserItem> items = new ArrayList<>();
            int index = 0;
            int len = photos.size();
            for (int i = 0; i < len; i++) {
                SizedPhoto sizedPhoto = photos.get(i);
                // index ends at the last photo whose tag equals photoID, or stays 0 when none
                // matches.
                if (TextUtils.equals(sizedPhoto.tag, photoID)) {
                    index = i;
                }
                PhotoBrowserItem item = PhotoBrowserItem.build(sizedPhoto.images);
                item.desc = sizedPhoto.description;
                items.add(item);
            }
            // The web view's context must be an Activity, or this cast throws ClassCastException.
            ImageActivity.startWithItems((Activity) webView.getContext(), items, index);
        }
        return true;
    }

    @Override
    public boolean onVideoClicked2(WebView webView, String videoId) {
        WebActivity.openUrl(webView.getContext(), videoId);
        return true;
    }

    @Override
    public boolean shouldOverrideUrl(WebView webView, String url) {
        if (!TextUtils.isEmpty(url)) {
            // Urls the dispatcher does not open fall back to WebActivity; empty urls open nothing.
            if (!UriDispatcher.open((Activity) webView.getContext(), url)) {
                WebActivity.openUrl(webView.getContext(), url);
            }
        }
        return true;
    }
}
