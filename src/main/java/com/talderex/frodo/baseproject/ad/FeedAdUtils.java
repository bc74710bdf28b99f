/*
 * Turns feed ad data into user actions and tracking calls: opening an ad through its deep link or
 * click URL, sending exposure and impression tracking URLs, opening a report page, posting an ad
 * event on the app bus, and refreshing visible ad views in a list. trackExposure and
 * trackImpression share the ad's exposed flag, so whichever runs first decides what the other
 * does. openAd reads the tap point and card size that FeedAdViewHolder stores on the ad at
 * touch-down.
 */
package com.talderex.frodo.baseproject.ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.util.AdUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.DownloadInfo;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;

import java.util.List;

public class FeedAdUtils {

    /**
     * Returns true when something was launched. The deep link is used only if an activity can
     * handle it; otherwise, or with no deep link info, it falls through to ad.uri, and it returns
     * false when that is empty.
     */
    public static boolean openAd(FeedAd ad) {
        if (ad == null) {
            return false;
        }

        if (ad.deepLinkInfo != null) {
            DeepLinkInfo deepLinkInfo = ad.deepLinkInfo;
            Uri uri = Uri.parse(deepLinkInfo.deepLinkUrl);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // The activity is started from the application context, which has no task of its own,
            // so the new-task flag is needed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            PackageManager packageManager = AppContext.getInstance().getPackageManager();
            // Resolving first keeps startActivity from failing when no app handles the deep link;
            // the deep link click URLs are sent only after a launch.
            if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                AppContext.getInstance().startActivity(intent);
                if (deepLinkInfo.deepLinkClicks != null && !deepLinkInfo.deepLinkClicks.isEmpty()) {
                    AdUtils.sendTrackUrls(deepLinkInfo.deepLinkClicks);
                }
                return true;
            }
        }

        String url = null;
        if (ad != null && !TextUtils.isEmpty(ad.uri)) {
            url = ad.uri;
            // Any nonzero tap coordinate switches to the logging URL built with the tap point and
            // card size; a tap stored at exactly (0, 0) keeps the plain ad.uri.
            if (Math.abs(ad.xAxis) > 0 || Math.abs(ad.yAxis) > 0) {
                url = Utils.buildAdClickUrlWithLogging(ad.uri, String.valueOf(ad.xAxis),
                        String.valueOf(ad.yAxis), String.valueOf(ad.cardWidth),
                        String.valueOf(ad.cardHeight), ad.startLogUrlHost, ad.adId, ad.unitName);
            }
        }

        if (url != null) {
            Utils.openUriWithFallback(AppContext.getApplication(), url);
            return true;
        }
        return false;
    }

    /**
     * Sends the monitor URLs at most once per ad, because exposed is set only after a send. Null
     * monitor URLs or a fake ad return false without setting the flag, so a later call can still
     * send.
     */
    public static boolean trackExposure(FeedAd ad) {
        if (ad == null) {
            return false;
        }

        if (ad.exposed) {
            return false;
        }

        if (ad.monitorUrls == null) {
            return false;
        }

        // 假广告不做曝光监测
        if (ad.isFakeAd()) {
            return false;
        }

        AdUtils.sendTrackUrls(ad.monitorUrls);
        ad.exposed = true;
        return true;
    }

    public static boolean trackImpression(FeedAd ad) {
        if (ad == null) {
            return false;
        }

        // 假广告不做曝光监测
        if (ad.isFakeAd()) {
            return false;
        }

        // Type 2 ads not yet exposed send the monitor URLs first, then the click-track URLs once
        // every monitor request has answered, by success or error alike. For example, with three
        // monitor URLs the third callback brings counter to 3 and starts the click-track send.
        if (ad.impressionType == 2 && !ad.exposed) {
            if (ad.monitorUrls == null) {
                return ad.exposed;
            }
            // 先发曝光类链接，全部返回后发点击链接
            List<String> monitorUrls = ad.monitorUrls;
            List<String> clickTrackUrls = ad.clickTrackUrls;
            // A one-element array lets the anonymous listeners change the count, since captured
            // locals must be effectively final.
            final int[] counter = {0};
            AdUtils.sendTrackUrls(monitorUrls, new Listener() {
                @Override
                public void onSuccess(Object o) {
                    counter[0]++;
                    if (counter[0] == monitorUrls.size()) {
                        AdUtils.sendTrackUrls(clickTrackUrls);
                    }
                }
            }, new ErrorListener() {

                @Override
                public boolean onError(FrodoError frodoError) {
                    counter[0]++;
                    if (counter[0] == monitorUrls.size()) {
                        AdUtils.sendTrackUrls(clickTrackUrls);
                    }
                    return true;
                }
            });
            // Set at once, before any callback, so a second call while requests are pending takes
            // the else branch.
            ad.exposed = true;
        } else {
            // Other types, or an ad already exposed, send the click-track URLs directly, and every
            // call through this branch sends them again.
            AdUtils.sendTrackUrls(ad.clickTrackUrls);
            ad.exposed = true;
        }
        return ad.exposed;
    }

    /**
     * Puts the ad's id, type, creative id and click URL into the report URI as query parameters; a
     * null ad does nothing.
     */
    public static void reportAd(Context context, FeedAd ad) {
        if (ad == null) {
            return;
        }
        Uri uri = Uri.parse("douban://talderex.com/report")
                .buildUpon()
                .appendQueryParameter("id", ad.adId)
                .appendQueryParameter("report_type", "ad")
                .appendQueryParameter("ad_type", ad.adType)
                .appendQueryParameter("creative_id", ad.creativeId)
                .appendQueryParameter("report_url", ad.uri)
                .build();
        Utils.openUriWithFallback(context, uri.toString());
    }

    public static void postFeedAdEvent(FeedAd ad) {
        if (ad == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The whole ad is parceled into the bundle, so receivers of this event get it through the
        // bundle.
        bundle.putParcelable("feed_ad", ad);
        BusProvider.BusEvent e = new BusProvider.BusEvent(1125, bundle);
        BusProvider.getBus().post(e);
    }

    /**
     * 刷新列表中可见的广告item
     * @param recyclerView 列表view
     * @param adapter 列表adapter
     * @param newDownloadInfo 为null时刷新全部可见广告，否则只刷新下载地址相同的广告
     */
    public static void refreshVisibleAds(RecyclerView recyclerView, RecyclerView.Adapter adapter,
                                         int startOffset, DownloadInfo newDownloadInfo) {
        if (recyclerView == null || adapter == null) {
            return;
        }
        // The cast assumes a LinearLayoutManager; any other layout manager throws
        // ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();
        for (int i = firstPos; i <= lastPos; i++) {
            View view = layoutManager.findViewByPosition(i);
            // startOffset removes leading rows that are not ads: with an offset of 1, the child at
            // adapter position 3 maps to index 2 for getAd.
            int position = recyclerView.getChildAdapterPosition(view) - startOffset;
            if (position < 0 || position >= adapter.getItemCount()) {
                continue;
            }
            FeedAd ad = null;
            // An adapter that does not implement FeedAdAdapterInterface yields no ad, so none of
            // its rows are refreshed.
            if (adapter instanceof FeedAdAdapterInterface) {
                ad = ((FeedAdAdapterInterface) adapter).getAd(position);
            }
            if (ad != null && view instanceof FeedUpdateAdInterface) {
                // A non-null download info limits the refresh to ads whose download URL equals its
                // URL under TextUtils.equals.
                if (newDownloadInfo == null) {
                    ((FeedUpdateAdInterface) view).updateAd(ad);
                } else {
                    // 判断downloadInfo是否可更新
                    if (ad.downloadInfo != null && TextUtils.equals(ad.downloadInfo.downloadUrl,
                            newDownloadInfo.downloadUrl)) {
                        ((FeedUpdateAdInterface) view).updateAd(ad);
                    }
                }
            }
        }
    }
}
