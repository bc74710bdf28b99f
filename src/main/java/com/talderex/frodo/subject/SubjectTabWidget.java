/*
 * Answers two in-page requests from a hybrid web view. One updates the stored subject first-time
 * tip state through PrefUtils; the other reports, through a callback named in the query, whether
 * that tip should show.
 */
package com.talderex.frodo.subject;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.frodo.subject.util.PrefUtils;
import com.talderex.rexxar.view.RexxarWebView;
import com.talderex.rexxar.view.RexxarWidget;

public class SubjectTabWidget implements RexxarWidget {

    @Override
    public final boolean handle(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.equals(uri.getPath(), "/partial/subjectRenderReady")) {
            PrefUtils.hideSubjectFirstTimeTip(view.getContext(), false);
            return true;
        }

        if (TextUtils.equals(uri.getPath(), "/partial/subjectShowFirstTime")) {
            String callback = uri.getQueryParameter("callback");
            // Assumes the web view sits two levels inside a RexxarWebView; the reply is JSON such
            // as {"result": true}.
            RexxarWebView rexxarWebView = (RexxarWebView) view.getParent().getParent();
            rexxarWebView.callFunction(callback, "{\"result\": " + String.valueOf(PrefUtils.isSubjectTipShowFirstTime(view.getContext())) + "}");
            return true;
        }
        return false;
    }
}
