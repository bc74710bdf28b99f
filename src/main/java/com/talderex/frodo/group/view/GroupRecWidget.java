/*
 * Intercepts URLs in a Rexxar web view. A URL whose path is /partial/enter_my_groups posts bus
 * event 4103 and reports it as handled when the view's context is an Activity. Any other URL or
 * context returns false.
 */
package com.talderex.frodo.group.view;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.frodo.utils.BusProvider;
import com.talderex.rexxar.view.RexxarWidget;

public class GroupRecWidget implements RexxarWidget {

    @Override
    public final boolean handle(WebView view, String url) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Only the path is compared, so scheme, host and query do not affect the match.
        String path = uri.getPath();

        if (TextUtils.equals(path, "/partial/enter_my_groups")) {
            // Without an Activity context the event is not posted, and the URL is reported as
            // unhandled.
            if (view != null && view.getContext() != null &&
                    (view.getContext() instanceof Activity)) {
                BusProvider.getBus().post(new BusProvider.BusEvent(4103, null));
                return true;
            }
        }
        return false;
    }
}
