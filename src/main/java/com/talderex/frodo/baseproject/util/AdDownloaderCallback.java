/*
 * Mirrors download progress and state into a web view by calling page JavaScript functions with
 * the DownloadInfo serialized as JSON. It shows toasts for finish, cancel and failure. On finish
 * it keeps the file and install tracking URLs, checks install permission and launches the
 * installer when allowed.
 */
package com.talderex.frodo.baseproject.util;

import android.app.Activity;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarView;
import com.talderex.frodo.fangorns.model.DownloadInfo;
import com.talderex.rexxar.utils.GsonHelper;

import java.io.File;
import java.util.List;

public class AdDownloaderCallback implements AdDownloadManager.AdDownloadListener {

    public List<String> installTrackUrls;
    public File file;
    private Activity activity;
    private FrodoRexxarView rexxarView;

    public AdDownloaderCallback(Activity activity, FrodoRexxarView rexxarView) {
        this.activity = activity;
        this.rexxarView = rexxarView;
    }

    @Override
    public final void onProgress(DownloadInfo info) {
        // Skips the update once the activity is finishing, so no script runs on a page being torn
        // down.
        if (activity.isFinishing()) {
            return;
        }
        rexxarView.evaluateScript(
                "Rexxar.Widget.AdDownloader.updateDownloadProgress", GsonHelper.getInstance().toJson(info));
    }

    @Override
    public final void onStateChanged(DownloadInfo info, File file) {
        if (activity.isFinishing()) {
            return;
        }

        // Cleared first, so state 0 or any unlisted state is sent with a null downloadStatus.
        info.downloadStatus = null;
        // states: 4 finished, 2 cancelled, 1 running, 3 failed
        if (info.state == 4) {
            Toaster.showTextRes(activity, R.string.feed_ad_download_success, activity);
            info.downloadStatus = "success";
            this.file = file;
            installTrackUrls = info.installTrackUrls;
            // Request code 1 goes to the permission screen and 2 to the installer. When permission
            // is missing, no install starts here, but the file and URLs stay stored in this
            // object.
            if (AdDownloadManager.canRequestInstall(activity, 1)) {
                AdDownloadManager.installApk(activity, file, info.installTrackUrls, 2);
            }
        }  else if (info.state == 2) {
            Toaster.showTextRes(activity, R.string.feed_ad_download_cancel_success, activity);
            info.downloadStatus = "cancel";
        } else if (info.state == 1) {
            info.downloadStatus = "running";
        } else if (info.state == 3) {
            Toaster.showAltTextRes(activity, R.string.feed_ad_download_failed, activity);
            info.downloadStatus = "failed";
        }

        rexxarView.evaluateScript(
                "Rexxar.Widget.AdDownloader.updateDownloadStatus", GsonHelper.getInstance().toJson(info));
    }

    public final File getFile() {
        return file;
    }

    public final List<String> getInstallTrackUrls() {
        return installTrackUrls;
    }
}
