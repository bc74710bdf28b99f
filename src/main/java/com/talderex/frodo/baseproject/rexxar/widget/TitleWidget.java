/*
 * Claims /widget/nav_title URLs and sets the host activity's title to the "title" query value.
 */
package com.talderex.frodo.baseproject.rexxar.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.rexxar.view.RexxarWidget;

/**
 * Sets the screen title to the page's "title".
 */
public class TitleWidget implements RexxarWidget {

    static final String PATH = "/widget/nav_title";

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
        // A missing parameter is passed on as a null title.
        if (context instanceof Activity) {
            ((Activity) context).setTitle(uri.getQueryParameter("title"));
        }
        return true;
    }
}
