/*
 * Handles web-page widget URLs whose path is exactly "/widget/ad_downloader/start" or
 * "/widget/ad_downloader/cancel". The JSON DownloadInfo from the download_info query parameter is
 * passed to the shared AdDownloadManager.
 */
package com.talderex.frodo.baseproject.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.frodo.fangorns.model.DownloadInfo;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.rexxar.view.RexxarWidget;

public class AdDownloadWidget implements RexxarWidget {

    @Override
    public final boolean handle(WebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        // Start returns the manager's answer, so an invalid or already running info yields false.
        // Cancel returns true whenever the info parses.
        if (TextUtils.equals(path, "/widget/ad_downloader/start")) {
            DownloadInfo downloadInfo = parseDownloadInfo(uri);
            if (downloadInfo != null) {
                return AdDownloadManager.getInstance().startDownload(webView.getContext(), downloadInfo);
            }
        } else if (TextUtils.equals(path, "/widget/ad_downloader/cancel")) {
            DownloadInfo downloadInfo = parseDownloadInfo(uri);
            if (downloadInfo != null) {
                AdDownloadManager.getInstance().cancelDownload(downloadInfo);
                return true;
            }
        }
        return false;
    }

    /**
     * Gson returns null for a missing parameter, which handle treats as not handled.
     */
    private static DownloadInfo parseDownloadInfo(Uri uri) {
        String info = uri.getQueryParameter("download_info");
        return GsonHelper.getGson().fromJson(info, DownloadInfo.class);
    }
}
