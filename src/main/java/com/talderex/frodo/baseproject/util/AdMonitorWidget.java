/*
 * Handles the "/widget/ad_monitor_request" URL from a web page. It reads a JSON array of tracking
 * URLs from the urls query parameter and sends them through AdUtils.
 */
package com.talderex.frodo.baseproject.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.rexxar.view.RexxarWidget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AdMonitorWidget implements RexxarWidget {

    @Override
    public final boolean handle(WebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (TextUtils.equals(path, "/widget/ad_monitor_request")) {
            try {
                String urls = uri.getQueryParameter("urls");
                // A missing or empty parameter, invalid JSON, or a non-string element, whose cast
                // throws, all return false. Nothing is sent in those cases because sending happens
                // only after the whole loop. True is returned only after sending.
                if (!TextUtils.isEmpty(urls)) {
                    JSONArray array = new JSONArray(urls);
                    int size = array.length();
                    List<String> targetUrls = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        String trackUrl = (String) array.get(i);
                        targetUrls.add(trackUrl);
                    }
                    AdUtils.sendTrackUrls(targetUrls);
                    return true;
                }
            } catch (Exception ignore) {}
        }
        return false;
    }
}
