/*
 * Claims /widget/error URLs and shows the "message" query value in the error view of the nearest
 * FrodoRexxarView ancestor.
 */
package com.talderex.frodo.baseproject.rexxar.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.rexxar.view.RexxarWidget;
import android.view.ViewParent;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarView;
/**
 * Shows the page's error "message" in the error view of its FrodoRexxarView.
 */
public class RexxarErrorWidget implements RexxarWidget {

    static final String PATH = "/widget/error";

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
        ViewParent parent = webView.getParent();
        // Stops at the first FrodoRexxarView or at the root. With no such ancestor the message is
        // dropped, but the URL is still claimed.
        while (parent != null && !(parent instanceof FrodoRexxarView)) {
            parent = parent.getParent();
        }
        // mEmptyView is set by the view binding and cleared by unbind, so this needs the view to
        // still be bound.
        if (parent != null) {
            ((FrodoRexxarView) parent).mEmptyView.showError(uri.getQueryParameter("message"));
        }
        return true;
    }
}
