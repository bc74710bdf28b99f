/*
 * Claims /widget/select_photo URLs and, when the web view sits in an activity, opens the gallery
 * with the "multi" query value as its flag.
 */
package com.talderex.frodo.baseproject.rexxar.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.rexxar.view.RexxarWidget;
import com.talderex.frodo.baseproject.gallery.GalleryActivity;
/**
 * Opens the gallery for the page to pick photos ("multi"=true for several); the pick comes back through FrodoRexxarView.handleActivityResult (request 116).
 */
public class SelectPhotoWidget implements RexxarWidget {

    static final String PATH = "/widget/select_photo";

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
        if (context instanceof Activity) {
            // parseBoolean reads a missing value as false and only "true" in any letter case as
            // true, so multi=1 passes false.
            GalleryActivity.startSingleSelection((Activity) context, Boolean.parseBoolean(uri.getQueryParameter("multi")));
        }
        return true;
    }
}
