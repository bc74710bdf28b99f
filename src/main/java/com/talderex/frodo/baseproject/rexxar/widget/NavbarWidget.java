/*
 * Claims URLs with the path /widget/nav_bar and hides or shows the host's support action bar
 * according to the "hidden" query value.
 */
package com.talderex.frodo.baseproject.rexxar.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.rexxar.view.RexxarWidget;
import androidx.appcompat.app.AppCompatActivity;
/**
 * Shows or hides the toolbar of the screen ("hidden"=true hides it).
 */
public class NavbarWidget implements RexxarWidget {

    static final String PATH = "/widget/nav_bar";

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
        // Hosts that are not AppCompat activities, or that have no support action bar, are claimed
        // but left unchanged.
        if (context instanceof AppCompatActivity && ((AppCompatActivity) context).getSupportActionBar() != null) {
            // parseBoolean is true only for "true" in any letter case, so a missing, empty or
            // other value shows the bar. For example, hidden=TRUE hides it and hidden=1 shows it.
            if (Boolean.parseBoolean(uri.getQueryParameter("hidden"))) {
                ((AppCompatActivity) context).getSupportActionBar().hide();
            } else {
                ((AppCompatActivity) context).getSupportActionBar().show();
            }
        }
        return true;
    }
}
