/*
 * Handles WebView URLs whose path is /partial/article_options_menu, reading the x and y query
 * parameters as ints and passing them to the callback. A URL with that path always counts as
 * handled, even if parsing fails. Other URLs, or a missing callback, return false.
 */
package com.talderex.frodo.structure.helper;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.rexxar.view.RexxarWidget;

public final class OptionsMenuWidget implements RexxarWidget {
    OptionsMenuActionCallback callback;

    public OptionsMenuWidget(OptionsMenuActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean handle(WebView webView, String url) {
        if (callback == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if(!TextUtils.isEmpty(url) && TextUtils.equals(uri.getPath(), "/partial/article_options_menu")) {
            try {
                // A missing or empty coordinate stays 0. A fraction is cut off, so "12.9" gives
                // 12.
                int x = 0;
                int y = 0;
                String xStr = uri.getQueryParameter("x");
                if(!TextUtils.isEmpty(xStr)) {
                    x = (int) Float.parseFloat(xStr);
                }
                String yStr = uri.getQueryParameter("y");
                if(!TextUtils.isEmpty(yStr)) {
                    y = (int) Float.parseFloat(yStr);
                }
                callback.onMenuAction(x, y);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }


    public interface OptionsMenuActionCallback {
        void onMenuAction(int x, int y);
    }
}
