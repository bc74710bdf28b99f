/*
 * Handles web view URLs whose path is exactly /partial/report_success by posting bus event 1118,
 * which carries the report_url query value under the key "uri", and returns true. Empty URLs and
 * any other path return false, so they are left for other handling.
 */
package com.talderex.frodo.baseproject.widget;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.frodo.utils.BusProvider;
import com.talderex.rexxar.view.RexxarWidget;

public class ReportWidget implements RexxarWidget {

    @Override
    public final boolean handle(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (TextUtils.equals(path, "/partial/report_success")) {
            Bundle bundle = new Bundle();
            // getQueryParameter returns null when report_url is absent, so the bundle can hold a
            // null "uri".
            bundle.putString("uri", uri.getQueryParameter("report_url"));
            BusProvider.getInstance().post(new BusProvider.BusEvent(1118, bundle));
            return true;
        }
        return false;
    }
}
