/*
 * Shows a splash fragment and, two seconds later, either swaps in a house ad fragment, shows a
 * third-party splash ad, or finishes. onCreate starts an asynchronous ad request through
 * DoubanAdManager and queues mRunnable1 on a main-looper handler. Whatever has arrived by the time
 * mRunnable1 runs decides the outcome: mAdFragment set by onSuccess, or mCrystalAdLoaded set
 * through mShowCrystalAdRunnable. Ad listener callbacks finish the activity and may open a web
 * page, an installed app, a download or an external view intent. resumeApp and pauseApp share two
 * flags so each I2WAPI lifecycle call fires once per transition, even though both start and resume
 * (and both pause and stop) call them.
 */
package com.talderex.movie.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.talderex.ad.core.DoubanAdManager;
import com.talderex.ad.model.DoubanAds;
import com.talderex.ad.view.AdBaseFragment;
import com.talderex.ad.view.CommercialFragment;
import com.talderex.model.Session;
import com.talderex.movie.BaseActivity;
import com.talderex.movie.DoubanAdIntervalManager;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;
import com.talderex.movie.fragment.SplashFragment;
import com.talderex.movie.util.AnalyticsManager;
import com.intowow.sdk.I2WAPI;
import com.intowow.sdk.SplashAD;

import java.util.Locale;

import natalya.log.NLog;

public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    /**
     * Milliseconds the splash fragment stays on screen before mRunnable1 runs.
     */
    private static final int SPLASH_TIME = 2000;

    /**
     * Set only in onSuccess when an ad is returned; if it is still null when mRunnable1 runs, no
     * house ad is shown.
     */
    private AdBaseFragment mAdFragment;
    /**
     * Created in onCreate on the main looper, so every runnable posted here runs on the UI thread
     * and onDestroy can clear them all at once.
     */
    private Handler mHandler;

    /**
     * Runs once, SPLASH_TIME after onCreate. With a house ad fragment it replaces the splash in
     * the same container, wires the listener and schedules mRunnable2; otherwise it shows the
     * third-party ad if loaded, or finishes.
     */
    private Runnable mRunnable1 = new Runnable() {
        @Override
        public void run() {
            if (mAdFragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(android.R.id.content, mAdFragment, "ad");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // commitAllowingStateLoss is used because this runnable can fire after the
                // activity state was saved, where a plain commit throws IllegalStateException.
                ft.commitAllowingStateLoss();

                mAdFragment.setFragmentListener(new AdBaseFragment.FragmentListener() {
                    @Override
                    public void onClose(DoubanAds.DoubanAd adInfo) {
                        startHomeActivity();
                    }

                    @Override
                    public void onRedirectImg(DoubanAds.DoubanAd doubanAd) {
                        // A tap with no redirect URL does nothing, so the ad stays until
                        // mRunnable2 ends it.
                        if (doubanAd != null && !TextUtils.isEmpty(doubanAd.redirectUrl)) {
                            // The splash is finished first, then the web activity is launched with
                            // the redirect URL; finishing takes effect later, so the launch still
                            // happens.
                            startHomeActivity();
                            startAdInWebView(doubanAd.redirectUrl);
                        }
                    }

                    @Override
                    public void onRedirectBtn(com.talderex.ad.model.DoubanAds.DoubanAd doubanAd) {
                        if (doubanAd != null) {
                            startHomeActivity();
                            handleRedirectBtn(doubanAd);
                        }

                    }
                });
                // Ad duration is passed as milliseconds: a duration of 3000 ends the splash three
                // seconds after the ad appears, unless a listener callback finishes it first.
                mHandler.postDelayed(mRunnable2, mAdFragment.getDoubanAdInfo().duration);
            } else {
                // True only after mShowCrystalAdRunnable requested the ad and its onLoaded fired;
                // that runnable is posted only when the house ad request returns no ad or fails.
                if (mCrystalAdLoaded) {
                    mCrystalExpressAd.show(R.anim.damping_in, R.anim.damping_out);
                } else {
                    finish();
                }
            }
        }
    };

    /**
     * Ends the house ad once its duration elapses; startHomeActivity cancels it when the user acts
     * first.
     */
    private Runnable mRunnable2 = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The splash fragment goes into the content root; mRunnable1 later replaces it in that
        // same container.
        ft.replace(android.R.id.content, new SplashFragment(), "splash");
        ft.commitAllowingStateLoss();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Screen size in pixels is handed to the provider before the ad request starts.
        getProvider().setDeviceInfo(dm.widthPixels, dm.heightPixels);

        // Upgrade account-related
        Session.upgradeFromOld(this);
        // The handler must exist before the ad request, because its callbacks post to it.
        mHandler = new Handler(Looper.getMainLooper());
        // I2WAPI is initialised here, before mShowCrystalAdRunnable can request an ad from it.
        initCrystalAd();
        // Exceptions thrown synchronously by the request are printed and ignored; mRunnable1 is
        // still posted below, so the splash then finishes without any ad.
        try {
            DoubanAdManager.getInstance(this).doCreateAdFragment(new DoubanAdManager.FragmentCreateListener() {
                @Override
                public void onSuccess(AdBaseFragment fragment, int interval, DoubanAds.DoubanAd ad) {
                    if (ad == null) {
                        mHandler.post(mShowCrystalAdRunnable);
                    } else {
                        // The interval is stored only when an ad is present; the failure path
                        // stores -1 instead.
                        DoubanAdIntervalManager.saveAdInterval(SplashActivity.this, interval);
                        mAdFragment = fragment;
                        if (mAdFragment instanceof CommercialFragment) {
                            ((CommercialFragment) mAdFragment).setCornerMark(R.drawable.ic_ad_corner_blue);
                        }
                    }
                }

                @Override
                public void onFailed(int httpCode) {
                    AnalyticsManager.sendEvent("ad", "ad_failed", String.valueOf(httpCode), 0);
                    DoubanAdIntervalManager.saveAdInterval(SplashActivity.this, -1);
                    NLog.d(TAG, "ad failed " + httpCode);
                    mHandler.post(mShowCrystalAdRunnable);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        // Posted regardless of the ad outcome; a callback arriving after these two seconds is
        // never shown, because mRunnable1 has already run its check.
        mHandler.postDelayed(mRunnable1, SPLASH_TIME);
    }

    private void startAdInWebView(String url) {
        Intent intent = new Intent(this, MovieWebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("web_is_ad", true);
        startActivity(intent);
    }

    /**
     * Starts no other activity: it only cancels the pending mRunnable2 and finishes the splash.
     */
    private void startHomeActivity() {
        try {
            mHandler.removeCallbacks(mRunnable2);
        }catch (Exception e){
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onResume both call resumeApp; its flag makes I2WAPI.onActivityResume fire
        // only once until the next pauseApp.
        resumeApp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeApp();
    }

    @Override
    protected void onPause() {
        // The ad manager is told to finish on every pause, before the I2WAPI pause is reported.
        DoubanAdManager.getInstance(this).onFinish();
        pauseApp();
        super.onPause();
    }

    @Override
    protected void onStop() {
        pauseApp();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            // A null token removes every pending runnable (mRunnable1, mRunnable2,
            // mShowCrystalAdRunnable), so none of them runs after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Opens the URL in whichever app handles ACTION_VIEW; a failure such as no matching activity
     * is printed and swallowed.
     */
    private void gotoExternalActivity(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For "open_screen" ads with a package name: if the app is absent, the button URL opens; if it
     * is installed, the app redirect URL opens or, when that is empty, the package is launched.
     * Other ad types use appRedirectUrl. Missing fields lead to no action.
     */
    private void handleRedirectBtn(com.talderex.ad.model.DoubanAds.DoubanAd adInfo){
        if(TextUtils.equals(adInfo.type, "open_screen")){
            if(adInfo.appInfo != null && !TextUtils.isEmpty(adInfo.appInfo.pkgName)) {
                if(!appIsInstall(this, adInfo.appInfo.pkgName)){//app not install
                    if(adInfo.openScreenInfo != null && !TextUtils.isEmpty(adInfo.openScreenInfo.buttonUrl)) {
                        handleExternalUrl(adInfo.openScreenInfo.buttonUrl);
                    }
                } else{//app already install
                    if(!TextUtils.isEmpty(adInfo.appInfo.redirectUrl)) {
                        handleExternalUrl(adInfo.appInfo.redirectUrl);
                    }else{
                        startPackageActivity(adInfo.appInfo.pkgName);
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(adInfo.appRedirectUrl)) {
                handleExternalUrl(adInfo.appRedirectUrl);
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which leaves installed
     * false.
     */
    private boolean appIsInstall(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    private void startPackageActivity(String packageName){
        // This is null when the package has no launch activity, and then nothing starts.
        Intent i = getPackageManager().getLaunchIntentForPackage(packageName);
        if(i != null) {
            startActivity(i);
        }
    }

    private void handleExternalUrl(String strUrl){
        // HTML-escaped ampersands are restored, so "a?x=1&amp;y=2" becomes "a?x=1&y=2".
        strUrl = strUrl.replace("&amp;", "&");
        // URLs that pass the host check go to the application's downloader; all others go to an
        // external view intent.
        if (isDoubanUrl(strUrl)) {
            ((MovieApplication) getApplication()).getDownloader().download(strUrl);
        } else {
            gotoExternalActivity(strUrl);
        }
    }

    /**
     * Matches http or https only, with host douban.com or a subdomain of it. "m.talderex.com"
     * matches, "notdouban.com" does not because of the leading dot, and a URL with no scheme or
     * host returns false.
     */
    private static boolean isDoubanUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        if (!scheme.equals("http") && !scheme.equals("https")) {
            return false;
        }
        // Lowercasing with a fixed locale makes "Talderex.COM" compare as "talderex.com" whatever
        // the device locale.
        host = host.toLowerCase(Locale.US);
        return host.equals("talderex.com") || host.endsWith(".talderex.com");
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // crystal ads
    //////////////////////////////////////////////////////////////////////////////////////

    private Runnable mShowCrystalAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCrystalExpressAd == null) {
                // The ad is requested only while the field is null, so posting this runnable twice
                // does not request it twice.
                mCrystalExpressAd = I2WAPI.requesSingleOfferAD(SplashActivity.this, "OPEN_SPLASH");
                if (mCrystalExpressAd != null) {
                    mCrystalExpressAd.setListener(new SplashAD.SplashAdListener() {
                        @Override
                        public void onLoaded() {
                            mCrystalAdLoaded = true;
                        }

                        @Override
                        public void onLoadFailed() {

                        }

                        @Override
                        public void onClosed() {
                            // Closing the third-party ad finishes the splash.
                            finish();
                        }
                    });
                }
            }
        }
    };

    private SplashAD mCrystalExpressAd = null;
    private boolean mCrystalAdLoaded = false;

    private void initCrystalAd() {
        I2WAPI.init(this);
    }

    private boolean mHasResume = false;
    private boolean mHasPause = false;
    /**
     * mHasResume and mHasPause alternate, so repeated resume or pause calls collapse into one
     * I2WAPI call per transition.
     */
    private void resumeApp() {
        if (!mHasResume) {
            mHasResume = true;
            I2WAPI.onActivityResume(this);
        }
        mHasPause = false;
    }

    private void pauseApp() {
        if (!mHasPause) {
            mHasPause = true;
            I2WAPI.onActivityPause(this);
        }
        mHasResume = false;
    }
}
