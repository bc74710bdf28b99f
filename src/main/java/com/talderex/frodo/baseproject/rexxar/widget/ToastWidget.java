/*
 * Claims /widget/toast URLs and shows the "message" query value as a short toast, using the web
 * view's context.
 */
package com.talderex.frodo.baseproject.rexxar.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.rexxar.view.RexxarWidget;
import android.widget.Toast;
/**
 * Shows the page's "message" as a toast.
 */
public class ToastWidget implements RexxarWidget {

    static final String PATH = "/widget/toast";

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
        String message = uri.getQueryParameter("message");
        // An empty or absent message shows nothing, but the URL is still claimed, so no other
        // widget sees it.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
