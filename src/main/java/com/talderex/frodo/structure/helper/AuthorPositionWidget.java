/*
 * Handles WebView URLs whose path is /partial/article_author_position. It reads the y query
 * parameter and reports it to the callback as an int, then returns true. It returns false for any
 * other URL, or when there is no callback, leaving the URL unhandled.
 */
package com.talderex.frodo.structure.helper;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.rexxar.view.RexxarWidget;

public final class AuthorPositionWidget implements RexxarWidget {
    AuthorPositionCallback callback;

    public interface AuthorPositionCallback {
        void onAuthorPosition(int yPosition);
    }

    public AuthorPositionWidget(AuthorPositionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean handle(WebView webView, String url) {
        if (callback == null) {
            return false;
        }
        // Stays 0 when y is missing or empty.
        int y = 0;
        Uri uri = Uri.parse(url);
        if(!TextUtils.isEmpty(url) && TextUtils.equals(uri.getPath(), "/partial/article_author_position")) {
            String yStr = uri.getQueryParameter("y");
            if(!TextUtils.isEmpty(yStr)) {
                try {
                    // The fraction is cut off, so "123.7" gives 123.
                    y = (int) Float.parseFloat(yStr);
                } catch (NumberFormatException e) {
                    // an unreadable y stays 0, as a missing one does
                }
            }
            callback.onAuthorPosition(y);
            return true;
        }
        return false;
    }

}
