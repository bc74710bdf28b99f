package com.talderex.frodo.baseproject.ad;

import android.view.View;

/**
 * What a feed ad row does on a click, a download button, the "not interested" menu and a tap on
 * its video. FeedAdCallbackImp is the app's implementation.
 */
public interface FeedAdCallback {
    void handleAdClick(int position, View parent, FeedAd ad);

    void handleAdClickWithView(int position, View parent, View viewWithAd, FeedAd ad);

    void handleDownloadClick(View parent, View viewWithAd, FeedAd ad);

    void showAdMenu(View parent, View viewWithAd, FeedAd ad);
}
