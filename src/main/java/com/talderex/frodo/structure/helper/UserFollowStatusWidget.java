/*
 * Handles WebView URLs whose path is /partial/setAuthorFollow, reporting the followed query
 * parameter to the callback as a boolean and returning true. Other URLs, or a missing callback,
 * return false.
 */
package com.talderex.frodo.structure.helper;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.rexxar.view.RexxarWidget;

public final class UserFollowStatusWidget implements RexxarWidget {
    FollowStatusCallback callback;

    public interface FollowStatusCallback {
        void onFollowStatusChanged(boolean followed);
    }

    public UserFollowStatusWidget(FollowStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean handle(WebView webView, String url) {
        if (callback == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if(!TextUtils.isEmpty(url) && TextUtils.equals(uri.getPath(), "/partial/setAuthorFollow")) {
            String followStr = uri.getQueryParameter("followed");
            // Only the exact value "1" means followed. A missing value, "0", "true" or anything
            // else reports false.
            if(TextUtils.equals(followStr, "1")) {
                callback.onFollowStatusChanged(true);
            } else {
                callback.onFollowStatusChanged(false);
            }
            return true;
        }
        return false;
    }
}
