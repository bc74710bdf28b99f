/*
 * Shows a resume ad when the app returns to the foreground and tells the ad manager about
 * foreground and background changes. On foreground it waits 500 ms. It then checks that the
 * activity is still alive and is the one whose class name matches
 * FrodoActiveManager.getActivityUri(). Only then does it mark the foreground entry, request a
 * "splash_resume" ad and show it. A tapped ad image with a non-empty URL opens in WebActivity. The
 * Handler is created when the callback is constructed, so construction needs a thread with a
 * Looper.
 */
package com.talderex.movie;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.talderex.ad.DoubanAdManager;
import com.talderex.ad.OnRequestAdsListener;
import com.talderex.ad.OnShowAdListener;
import com.talderex.ad.model.DoubanAd;
import com.talderex.frodo.baseproject.activity.WebActivity;
import com.talderex.frodo.baseproject.util.FrodoActiveManager;

public class MovieLifeCycleCallback implements FrodoActiveManager.LifeCycleCallback {

    private Handler handler = new Handler();

    public MovieLifeCycleCallback() {
    }

    @Override
    public final void onForeground(final Activity activity) {
        // 启动页广告
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    String name = activity.getClass().getName();
                    FrodoActiveManager.getInstance();
                    // The resume ad is shown only over the single activity that FrodoActiveManager
                    // names, not over every activity that comes forward.
                    if (TextUtils.equals(name, FrodoActiveManager.getActivityUri())) {
                        // Foreground entry is reported before the request, so the manager knows
                        // the current activity when the ad result arrives.
                        DoubanAdManager.getInstance().onEnterForeground(activity.getClass().getName());

                        DoubanAdManager.getInstance().requestAds("splash_resume", new OnRequestAdsListener() {
                            @Override
                            public void onSuccess(DoubanAd ad) {
                                // The same placement key is used for the request and for the
                                // display.
                                DoubanAdManager.getInstance().showAd(activity.getClass().getName(), ad,
                                        "splash_resume", new OnShowAdListener() {
                                            @Override
                                            public void onLoaded() {

                                            }

                                            @Override
                                            public void onFailed() {

                                            }

                                            @Override
                                            public void onClosed() {

                                            }

                                            @Override
                                            public void onClickImage(String url) {
                                                if (!TextUtils.isEmpty(url)) {
                                                    WebActivity.open(activity, url);
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onFailed(int errorCode) {
                                // A failed request is only logged, and no retry is made.
                                Log.w("FrodoLifeCycleCallback", "load ad failed, errorCode=" + errorCode);
                            }
                        });
                    }
                }
            }
        }, 500L);
    }

    @Override
    public final void onBackground(Activity activity) {
        // Background is reported without any delay, unlike foreground entry.
        DoubanAdManager.getInstance().onEnterBackground(activity.getClass().getName());
    }

    @Override
    public final void onExit() {

    }
}
