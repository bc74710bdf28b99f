/*
 * Listens to both DoubanAdManager and the third-party SplashAD SDK and decides what the splash
 * shows and which launch event is tracked. SplashActivity calls requestAds with it and then sets
 * adHandler. Timeouts from AdHandler (what 1 for the request, what 2 for the image load) enter
 * through onTimeOut. Successful ads are shown either in the in-house AdView or in the SDK
 * container. Failures store a report runnable and call finishSplash, and the activity runs the
 * stored runnables in onDestroy.
 */
package com.talderex.movie.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talderex.ad.AdView;
import com.talderex.ad.DoubanAdListener;
import com.talderex.ad.DoubanAdManager;
import com.talderex.ad.model.DoubanAd;
import com.talderex.frodo.baseproject.util.AdUtils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;
import com.talderex.movie.util.AdHelper;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;

public class SplashAdUtils implements DoubanAdListener, SplashADListener {
    SplashActivity activity; // 持有对 Activity 的引用
    AdHandler adHandler;
    AdView adView;
    FrameLayout gdtContainer;
    DoubanAd ad;
    /**
     * Run by the activity in onDestroy. Success and failure paths both reassign it, so only the
     * last assigned report is tracked.
     */
    Runnable showReport;
    /**
     * Assigned only in onNoAD and run in addition to showReport.
     */
    Runnable failReport;
    private boolean clicked = false; // 用户是否点击了广告
    TextView skipView;

    private boolean finished = false;
    /**
     * Set after a timeout has been handled; later request callbacks then return early so a late ad
     * never replaces the default splash.
     */
    private boolean timedOut;
    private SplashAD gdtSplashAd;
    String splashType;
    private String backupAdId; // 当开屏类型为广点通时，如果开屏失败，会请求另一个广告位的广告填补，这个参数保存了这个广告位的id

    public SplashAdUtils(SplashActivity activity, String splashType, AdView adView, FrameLayout gdtContainer, TextView skipView) {
        this.activity = activity;
        this.adView = adView;
        this.skipView = skipView;
        this.splashType = splashType;
        this.gdtContainer = gdtContainer;
    }

    @Override
    public void onRequestAdSuccess(final DoubanAd ad, String backupAdId, final int index) {
        adHandler.removeCallbacksAndMessages(null);
        // Activity 已结束或请求已超时，不再显示开机广告
        if (activity.isFinishing() || timedOut) {
            return;
        }

        this.ad = ad;
        this.backupAdId = backupAdId;

        LogUtils.debug("SplashAdUtils", "onRequestAdSuccess, isGdt=" + ad.isGdtAd());
        if (ad.isGdtAd()) {
            activity.adView.setVisibility(View.GONE);
            activity.gdtView.setVisibility(View.VISIBLE);
            activity.splashView.setVisibility(View.GONE);
            skipView.setVisibility(View.GONE);
            skipView.setBackground(null);
            gdtSplashAd = new SplashAD(activity, gdtContainer, null, ad.thirdSdkAppId, ad.thirdSdkPosId, this, 0);
        } else {
            skipView.setVisibility(View.VISIBLE);
            skipView.setBackground(null);

            // The report captures the ad id, its list index, whether it came from local storage,
            // and "hot" for a resume or "cold" otherwise.
            showReport = () -> AdHelper.trackAdLaunchSuccess(
                    AppContext.getApplication(),
                    ad.id,
                    index,
                    ad.isFromLocal,
                    isResumeSplash() ? "hot" : "cold");

            activity.adView.setVisibility(View.VISIBLE);
            activity.gdtView.setVisibility(View.GONE);
            activity.splashView.setVisibility(View.GONE);
            String adType = activity.justOverlay ? "splash_resume" : "splash_screen";
            activity.adView.updateView(ad, activity.adUtils, adType);

            adHandler.sendEmptyMessageDelayed(2, 2000);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasRequiredPermissions(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }

    boolean isResumeSplash() {
        // TextUtils.equals accepts a null splashType and then returns false, which counts as a
        // cold start.
        return TextUtils.equals(splashType, "splash_resume");
    }

    @Override
    public void onRequestAdFailed(int criticalCode, int errorCode) {
        LogUtils.debug("SplashAdUtils", "onRequestAdFailed");
        adHandler.removeCallbacksAndMessages(null);

        if (activity.isFinishing() || timedOut) {
            return;
        }

        // 错误码 6 不上报失败
        if (criticalCode != 6) {
            prepareFallbackReport(criticalCode, errorCode);
        }
        finishSplash();
    }

    /**
     * Example: message 1 arrives with 5, so the fail report gets critical code 5 and error code
     * -1, whatever errorCode was passed. timedOut is set only after the call, so this failure is
     * still handled and only later callbacks are ignored.
     */
    final void onTimeOut(int criticalCode, int errorCode) {
        LogUtils.debug("SplashAdUtils", "onTimeOut");
        onRequestAdFailed(criticalCode, -1);
        timedOut = true;
    }

    /**
     * Overwrites showReport, so a success report prepared earlier is replaced by this failure.
     */
    private void prepareFallbackReport(final int criticalCode, final int errorCode) {
        showReport = () -> AdHelper.trackAdLaunchFail(
                AppContext.getApplication(),
                errorCode,
                criticalCode,
                isResumeSplash() ? "hot" : "cold");
    }

    @Override
    public void onLoadAdSuccess() {
        adHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLoadAdFailed() {
        LogUtils.debug("SplashAdUtils", "onLoadAdFailed");
        adHandler.removeCallbacksAndMessages(null);

        if (activity.isFinishing()) {
            return;
        }

        prepareFallbackReport(-1, -1);
        finishSplash();
    }

    @Override
    public boolean onResourceLoaded(int width, int height) {
        adHandler.removeCallbacksAndMessages(null);
        if (activity.isFinishing()) {
            return false;
        }

        int screenWidth = UIUtils.getScreenWidth(activity);
        // 如果图片尺寸大于屏幕尺寸2倍，则跳过开屏广告
        if ((width < screenWidth * 2) && (height < screenWidth * 2)) {
            activity.adjustAdLayout(width, height, ad.showAdMark);
            return true;
        }

        prepareFallbackReport(7, -1);
        finishSplash();
        return false;
    }

    @Override
    public void onClickAd(String realLink) {
        onAdDismissed(false); // 点击广告直接进Main，不显示doodle
        AdUtils.sendTrackUrls(ad.clickTrackUrls);
        if (!TextUtils.isEmpty(realLink)) {
            try {
                Uri uri = Uri.parse(realLink);
                // The logging parameters are appended to the clicked link. Parse or launch
                // exceptions are swallowed, and an empty link only sends the click trackers.
                realLink = uri.buildUpon()
                        .appendQueryParameter("start_logging_url_host", uri.getHost())
                        .appendQueryParameter("start_logging_ad_id", ad.id)
                        .appendQueryParameter("start_logging_ad_unit", "dale_dacp_douban").build().toString();
                InnerFacadeActivity.startWithRedirectFlags(MovieApplication.getInstance().getApplicationContext(), realLink, false, null);
            } catch (Exception e) {
                // empty
            }
        }
    }

    @Override
    public void onAdDismissed(boolean isSkip) {
        activity.leaveSplash();
    }

    @Override
    public void onAdTick(long millisUntilFinished) {
        skipView.setBackgroundResource(R.drawable.btn_splash_skip_pressed);
        long currentSecond = Math.round(millisUntilFinished / 1000F);
        skipView.setText(activity.getString(R.string.action_skip_with_second, currentSecond));
    }

    @Override
    public void onADDismissed() {
        LogUtils.debug("SplashAdUtils", "gdt onADDismissed");
        if (!clicked) {
            activity.leaveSplash();
        }
    }

    @Override
    public void onNoAD(final AdError error) {
        if (activity.isFinishing()) {
            return;
        }

        LogUtils.debug("SplashAdUtils", "gdt onNOAD, msg=" + error.getErrorCode() + "_" + error.getErrorMsg());
        LogUtils.debug("SplashAdUtils", "gdt getBackup ad=" + backupAdId);
        adHandler.removeCallbacksAndMessages(null);

        failReport = () -> AdHelper.trackGdtLaunchFail(
                AppContext.getApplication(),
                ad.id,
                error.getErrorCode(),
                error.getErrorMsg(),
                isResumeSplash() ? "hot" : "cold");

        if (!TextUtils.isEmpty(backupAdId)) {
            DoubanAdManager.getInstance().getBackupAd(backupAdId, this);
        } else {
            finishSplash();
        }
    }

    @Override
    public void onADPresent() {
        LogUtils.debug("SplashAdUtils", "gdt onADPresent");
        showReport = () -> AdHelper.trackGdtLaunchSuccess(
                AppContext.getApplication(),
                ad.id,
                isResumeSplash() ? "hot" : "cold");
    }

    @Override
    public void onADClicked() {
        LogUtils.debug("SplashAdUtils", "gdt onAdClicked="
                + (gdtSplashAd.getExt() != null ? (String) gdtSplashAd.getExt().get("clickUrl") : ""));
        AdUtils.sendTrackUrls(ad.clickTrackUrls);
        clicked = true;
        activity.leaveSplash();
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        if (skipView.getVisibility() == View.VISIBLE) {
            skipView.setBackgroundResource(R.drawable.btn_splash_skip_pressed);
            long currentSecond = Math.round(millisUntilFinished / 1000F);
            skipView.setText(activity.getString(R.string.action_skip_with_second, currentSecond));
        }
    }

    @Override
    public void onADExposure() {
        LogUtils.debug("SplashAdUtils", "gdt onADExposure");
        AdUtils.sendTrackUrls(ad.monitorUrls);
    }

    /**
     * The finished flag shows the default splash at most once, even when a no-ad result and a
     * later backup failure both arrive here.
     */
    private void finishSplash() {
        if (!finished) {
            this.activity.showDoodle();
            finished = true;
        }
    }

    /**
     * Uses the looper of the constructing thread, which is the main thread in onCreate. The
     * activity is held weakly and messages are ignored once it is finishing, while adUtils is held
     * strongly.
     */
    static class AdHandler extends Handler {
        private WeakReference<Activity> activityRef;
        private SplashAdUtils adUtils;

        public AdHandler(Activity activity, SplashAdUtils adUtils) {
            this.activityRef = new WeakReference<>(activity);
            this.adUtils = adUtils;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 1: // 请求广告超时
                    adUtils.onTimeOut(5, -1);
                    break;
                case 2: // 加载开屏图片超时
                    adUtils.onTimeOut(-1, -1);
                    break;
            }
        }
    }
}
