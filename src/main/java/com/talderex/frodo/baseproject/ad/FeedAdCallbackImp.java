/*
 * Handles user actions on feed ad views: ad clicks, download button clicks, the feedback menu, and
 * toggling playback of the inline video. Ads with a download URL are routed to the download
 * manager or the video player, video ads without one open AdVideoActivity, and all others are
 * opened through FeedAdUtils. Download actions finish by refreshing the ad view if it implements
 * FeedUpdateAdInterface. Subclasses can hook reportFeedback and onAdReset, while the public
 * handlers are final.
 */
package com.talderex.frodo.baseproject.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupMenu;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.AdVideoActivity;
import com.talderex.frodo.baseproject.util.AdDownloadManager;
import com.talderex.frodo.baseproject.videoplayer.AbstractVideoController;
import com.talderex.frodo.baseproject.videoplayer.FeedVideoViewManager;
import com.talderex.frodo.fangorns.model.DownloadInfo;
import com.talderex.frodo.utils.NetworkUtils;

public class FeedAdCallbackImp implements FeedAdCallback {

    protected FeedVideoViewManager videoViewManager;
    /**
     * Passed to AdVideoActivity as the source of the video start.
     */
    protected final int videoSource;

    public FeedAdCallbackImp(int videoSource, FeedVideoViewManager videoViewManager) {
        this.videoSource = videoSource;
        this.videoViewManager = videoViewManager;
    }

    @Override
    public final void handleAdClick(int position, View parent, FeedAd ad) {
        FeedAdUtils.trackImpression(ad);

        if (hasDownloadUrl(ad.downloadInfo)) {
            // With a download URL and a video, control goes to handleAdClickWithView, which sees
            // the same download URL and toggles playback instead of calling back here, so the two
            // methods do not loop.
            if (ad.videoInfo != null && !TextUtils.isEmpty(ad.videoInfo.videoUrl)) {
                handleAdClickWithView(position, parent, parent, ad);
            } else {
                startDownload(parent, parent, ad);
            }
            return;
        }
        if (ad.videoInfo != null && !TextUtils.isEmpty(ad.videoInfo.videoUrl)) {
            // Starts the full video screen from position 0L, passing the tracking URLs bundled by
            // getAdUrls.
            AdVideoActivity.start((Activity) parent.getContext(), ad.adId, ad.uri, ad.videoInfo.videoUrl,
                    ad.title, ad.getImage(), 0L, ad.videoInfo.fileSize, ad.getAdUrls(), videoSource);
        } else {
            FeedAdUtils.openAd(ad);
        }
    }

    @Override
    public final void handleAdClickWithView(int position, View parent, View viewWithAd, FeedAd ad) {
        // Download ads toggle the inline player, and all other ads fall through to the normal
        // click path, with viewWithAd used as the parent view.
        if (hasDownloadUrl(ad.downloadInfo)) {
            onNetworkChanged(parent.getContext());
            return;
        }
        handleAdClick(position, viewWithAd, ad);
    }

    @Override
    public final void handleDownloadClick(View parent, View viewWithAd, FeedAd ad) {
        // For a download that is already queued or running, only the view is refreshed, and the
        // result of isDownloading is not used; otherwise a new download is attempted.
        if (AdDownloadManager.getInstance().isQueuedOrRunning(ad.downloadInfo)) {
            AdDownloadManager.getInstance().isDownloading(ad.downloadInfo);
            updateAdView(viewWithAd, ad);
        } else {
            startDownload(parent, viewWithAd, ad);
        }
    }

    @Override
    public final void showAdMenu(View parent, View viewWithAd, FeedAd ad) {
        PopupMenu popupMenu = new PopupMenu(parent.getContext(), parent);
        popupMenu.inflate(R.menu.menu_feed_ad);
        // Maps the chosen item to a reason string ("0" if no item matches), passes it to
        // reportFeedback, then closes the menu; returning false leaves the click unconsumed.
        popupMenu.setOnMenuItemClickListener(item -> {
            String reason = "0";
            if (item.getItemId() == R.id.ad_repeatedly) {
                reason = "2";
            } else if (item.getItemId() == R.id.ad_low_quality) {
                reason = "1";
            } else if (item.getItemId() == R.id.ad_feedback) {
                reason = "complaint";
            }
            reportFeedback(parent.getContext(), parent, viewWithAd, ad, reason);
            popupMenu.dismiss();
            return false;
        });
        popupMenu.show();
    }

    /**
     * Delegates entirely to trackExposure, so checking validity also records an exposure.
     */
    public static boolean isValidAd(FeedAd ad) {
        return FeedAdUtils.trackExposure(ad);
    }

    protected void reportFeedback(Context context, View parent, View viewWithAd, FeedAd ad, String reason) {
        // Here only the "complaint" reason reports the ad; subclasses must override this method to
        // act on the other reasons.
        if (TextUtils.equals(reason, "complaint")) {
            FeedAdUtils.reportAd(context, ad);
        }
    }

    /**
     * Called from onNetworkChanged when, off Wi-Fi, there is a player but neither play nor pause
     * could be performed.
     */
    protected void onAdReset() {
        // Override in sub class
    }

    private static boolean hasDownloadUrl(DownloadInfo downloadInfo) {
        return downloadInfo != null && !TextUtils.isEmpty(downloadInfo.downloadUrl);
    }

    /**
     * Does nothing if the download is already queued or running; otherwise it shows a toast for
     * the no-network, failed-start or started case, then refreshes the view in all three.
     */
    private void startDownload(View parent, View viewWithAd, FeedAd ad) {
        Context context = parent.getContext();
        if (!AdDownloadManager.getInstance().isQueuedOrRunning(ad.downloadInfo)) {
            if (NetworkUtils.isConnected(context)) {
                if (AdDownloadManager.getInstance().startDownload(context, ad.downloadInfo)) {
                    Toaster.showTextRes(context, R.string.feed_ad_start_download, context);
                } else {
                    Toaster.showAltTextRes(context, R.string.feed_ad_download_failed, context);
                }
            } else {
                Toaster.showAltTextRes(context, R.string.feed_ad_network_error, context);
            }
            updateAdView(viewWithAd, ad);
        }
    }

    private void onNetworkChanged(Context context) {
        // On Wi-Fi it toggles: anything other than the playing state starts playback, and the
        // playing state pauses it. With no manager, player or controller it does nothing.
        if (NetworkUtils.isWifi(context)) {
            if (videoViewManager == null || !videoViewManager.hasPlayer()) {
                return;
            }
            AbstractVideoController controller = videoViewManager.getController();
            if (controller == null) {
                return;
            }
            int state = videoViewManager.getPlayState();
            // 3 is the playing state
            if (state != 3) {
                controller.play();
            } else {
                controller.pause(false, false);
            }
        } else if (!NetworkUtils.isWifi(context)){
            // Off Wi-Fi, playback starts only if the controller already has a URL, and a playing
            // video is paused. If there is no controller, or it has no URL, onAdReset runs
            // instead.
            if (videoViewManager == null || !videoViewManager.hasPlayer()) {
                return;
            }
            AbstractVideoController controller = videoViewManager.getController();
            if (controller != null) {
                int state = videoViewManager.getPlayState();
                if (state != 3) {
                    if (!TextUtils.isEmpty(controller.getUrl())) {
                        controller.play();
                        return;
                    }
                } else {
                    controller.pause(false, false);
                    return;
                }
            }
            onAdReset();
        }
    }

    /**
     * Refreshes only views that implement FeedUpdateAdInterface; any other view is left unchanged.
     */
    private static void updateAdView(View viewWithAd, FeedAd ad) {
        FeedUpdateAdInterface updateAd = null;
        if (viewWithAd instanceof FeedUpdateAdInterface) {
            updateAd = (FeedUpdateAdInterface) viewWithAd;
        }
        if (updateAd != null) {
            updateAd.updateAd(ad);
        }
    }
}
