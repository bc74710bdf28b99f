/*
 * Handles the page's alert-dialog request: any URL whose path is /widget/alert_dialog is claimed,
 * and its "data" query value is handed to AlertDialogActivity.
 */
package com.talderex.frodo.baseproject.rexxar.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.rexxar.view.RexxarWidget;
import com.talderex.frodo.baseproject.activity.AlertDialogActivity;
/**
 * Opens the dialog the page describes in "data" (see AlertDialogActivity).
 */
public class AlertDialogWidget implements RexxarWidget {

    static final String PATH = "/widget/alert_dialog";

    /**
     * Returns false only for an empty URL or another path, leaving those to other widgets. A
     * matching URL is claimed even when nothing opens, for example with no data or a context that
     * is not an activity.
     */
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
        String data = uri.getQueryParameter("data");
        if (context instanceof Activity && !TextUtils.isEmpty(data)) {
            AlertDialogActivity.start((Activity) context, data);
        }
        return true;
    }
}
