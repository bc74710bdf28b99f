/*
 * Claims /widget/subject_mark URLs and, from an activity context, launches SubjectMarkActivity
 * with the "type" query value.
 */
package com.talderex.frodo.baseproject.rexxar.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.rexxar.view.RexxarWidget;
import com.talderex.frodo.baseproject.activity.SubjectMarkActivity;
/**
 * Shows the first-mark hint for the subject "type" (SubjectMarkActivity).
 */
public class SubjectMarkWidget implements RexxarWidget {

    static final String PATH = "/widget/subject_mark";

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
            // The type is passed as read, so a missing parameter arrives as null.
            SubjectMarkActivity.launch((Activity) context, uri.getQueryParameter("type"));
        }
        return true;
    }
}
