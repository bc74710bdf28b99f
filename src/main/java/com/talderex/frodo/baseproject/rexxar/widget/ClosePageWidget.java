/*
 * Claims URLs with the path /widget/close_page and finishes the activity that hosts the web view.
 */
package com.talderex.frodo.baseproject.rexxar.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.rexxar.view.RexxarWidget;

/**
 * Closes the screen of the page.
 */
public class ClosePageWidget implements RexxarWidget {

    static final String PATH = "/widget/close_page";

    @Override
    public boolean handle(WebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!TextUtils.equals(uri.getPath(), PATH)) {
            return false;
        }
        // The URL is still claimed when the view's context is not an activity; in that case
        // nothing closes.
        Context context = webView.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        return true;
    }
}
