/*
 * Runs the launch screen and decides whether it shows an ad or a default splash image. onCreate
 * updates the stored app versions and shows a market icon based on a channel-specific bool
 * resource. It then creates a SplashAdUtils, asks DoubanAdManager for ads with it as the listener,
 * and starts a 1100 ms request timeout on its AdHandler. The ad callbacks call back into
 * adjustAdLayout, showDoodle and leaveSplash. showDoodle starts CountDownHandler, which calls
 * leaveSplash when the count reaches zero, and onDestroy runs whatever report runnables
 * SplashAdUtils left behind.
 */
package com.talderex.movie.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.talderex.ad.AdView;
import com.talderex.ad.DoubanAdManager;
import com.talderex.ad.utils.L;
import com.talderex.ad.utils.Utils;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.location.FrodoLocationManager;
import com.talderex.frodo.baseproject.toolbox.FeatureManager;
import com.talderex.frodo.baseproject.upload.UploadTaskManager;
import com.talderex.frodo.utils.AppContext;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;
import com.talderex.movie.splash.EmotionalSplash;
import com.talderex.movie.splash.EmotionalSplashView;
import com.talderex.movie.util.AppMarketHelper;
import com.talderex.movie.util.PrefUtils;
import com.mcxiaoke.next.task.TaskQueue;

import java.lang.ref.WeakReference;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    View adInfo;
    AdView adView;
    FrameLayout gdtView;
    EmotionalSplashView splashView;
    TextView adMark;
    ImageView marketIcon;
    TextView versionText;
    View bottomContainer;
    View bottomLayout;
    TextView skipView;

    private Bundle savedState;

    /**
     * True only when started through startSplashOverlay with overlay set; it selects the
     * "splash_resume" ad type and makes leaveSplash just finish instead of opening MainActivity.
     */
    boolean justOverlay;
    /**
     * Seconds left on the fallback countdown; showDoodle sets it to 1 before posting the first
     * tick, so the initial 3 is replaced whenever a tick is posted.
     */
    private int countDown = 3;
    /**
     * Milliseconds between countdown ticks; showDoodle sets 650, so the default splash stays for
     * one 650 ms tick.
     */
    private long countDownDelay = 1000;

    CountDownHandler countDownHandler;

    View adParent;
    SplashAdUtils adUtils;

    /**
     * NEW_TASK lets a non-Activity context start the splash; the "just_overlay" extra is read back
     * in onCreate, and any exception from startActivity is swallowed.
     */
    public static void startSplashOverlay(Context activity, boolean overlay) {
        try {
            Intent intent = new Intent(activity, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("just_overlay", overlay);
            activity.startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);

        // A launcher intent arriving on a task that already has activities under this one finishes
        // at once, and the early return skips all ad and layout setup.
        if (!isTaskRoot() &&
                getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) &&
                getIntent().getAction() != null &&
                getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }

        hideSupportActionBar();
        hideDivider();

        String currentVersion = PrefUtils.getCurrentAppVersion();
        String lastVersion = PrefUtils.getLastAppVersion();
        // On first use both prefs are empty, so both are set to the built-in version "5.0.1".
        if (TextUtils.isEmpty(currentVersion) && TextUtils.isEmpty(lastVersion)) {
            // 第一次使用，记录当前版本
            PrefUtils.setCurrentAppVersion("5.0.1");
            PrefUtils.setLastAppVersion("5.0.1");
        }
        // After an upgrade the stored current version becomes the last one. Example: current "4.9"
        // gives last "4.9" and current "5.0.1". If only one pref is empty, neither branch runs.
        if (!TextUtils.isEmpty(currentVersion)
                && !TextUtils.isEmpty(lastVersion)
                && !currentVersion.equalsIgnoreCase("5.0.1")) {
            PrefUtils.setLastAppVersion(currentVersion);
            PrefUtils.setCurrentAppVersion("5.0.1");
        }

        countDownHandler = new CountDownHandler(this);
        justOverlay = getIntent().getBooleanExtra("just_overlay", false);
        setContentView(R.layout.activity_splash);

        adParent = findViewById(R.id.ad_parent);
        adInfo = findViewById(R.id.ad_info);
        splashView = findViewById(R.id.splash_view);
        adView = findViewById(R.id.ad_view);
        gdtView = findViewById(R.id.gdt_view);
        adMark = findViewById(R.id.ad_mark);
        skipView = findViewById(R.id.skip);
        skipView.setOnClickListener(this);
        marketIcon = findViewById(R.id.market);
        versionText = findViewById(R.id.splash_bottom_version);
        bottomContainer = findViewById(R.id.bottom_container);
        bottomLayout = findViewById(R.id.bottom_layout);

        versionText.setText("5.0.1");

        AppMarketHelper amHelper = AppMarketHelper.getInstance();
        // Looks up a bool named "show_splash_ad_" plus the channel; getIdentifier returns 0 when
        // no such resource exists, so the default R.bool.show_splash_ad is used.
        int resId = AppContext.getInstance().getResources().getIdentifier("show_splash_ad_" + amHelper.getChannel(),
                "bool", AppContext.getInstance().getPackageName());
        if (resId == 0) {
            resId = R.bool.show_splash_ad;
        }

        boolean showMarketIcon = AppContext.getInstance().getResources().getBoolean(resId);

        if (!showMarketIcon || amHelper.isAdExpired()) {
            showMarketIcon = false;
        }

        if (showMarketIcon) {
            marketIcon.setVisibility(View.VISIBLE);

            amHelper = AppMarketHelper.getInstance();
            // The drawable name is "ic_ad_" plus the lowercased channel; when none exists resId is
            // 0 and the icon stays visible with the layout's own image.
            resId = AppContext.getInstance().getResources().getIdentifier(
                    "ic_ad_" + amHelper.getChannel().toLowerCase(), "drawable", AppContext.getInstance().getPackageName());
            if (resId > 0) {
                marketIcon.setImageResource(resId);
            }
        }

        MovieApplication.getSharedInstance().splashShown = true;
        countDownHandler.removeCallbacksAndMessages(null);

        if (justOverlay) {
            adUtils = new SplashAdUtils(SplashActivity.this, "splash_resume", adView, gdtView, skipView);
        } else {
            adUtils = new SplashAdUtils(SplashActivity.this, "splash_screen", adView, gdtView, skipView);
        }

        // Elapsed time is taken against the previous adRequestTime, before the refresh branch
        // below overwrites it.
        long now = System.currentTimeMillis();
        long sinceLastRequest = now - MovieApplication.getSharedInstance().adRequestTime;
        MovieApplication application = MovieApplication.getSharedInstance();
        application.lastLaunchTime = now;
        PrefUtils.saveLaunchTime(application, now);

        // 冷启动，或热启动距上次请求超过休眠时间时，重新请求广告
        boolean refresh = false;
        // A cold start always refreshes. A resume refreshes only after the sleep time, given in
        // seconds, is exceeded. Example: sleep 300 means 200000 ms since the last request reuses
        // the cached ads and 400000 ms refreshes. adRequestTime moves only on refresh, so elapsed
        // time keeps counting from the last real request.
        if (!adUtils.isResumeSplash() || sinceLastRequest > DoubanAdManager.getInstance().getSleepTime() * 1000) {
            refresh = true;
        }
        if (refresh) {
            MovieApplication.getSharedInstance().updateAdRequestTime(now);
        }
        DoubanAdManager.getInstance().requestAds(refresh,
                SplashAdUtils.hasRequiredPermissions(adUtils.activity), adUtils.splashType, adUtils);
        // Message 1 after 1100 ms is the request timeout; every SplashAdUtils callback that clears
        // the handler cancels it.
        adUtils.adHandler = new SplashAdUtils.AdHandler(adUtils.activity, adUtils);
        adUtils.adHandler.sendEmptyMessageDelayed(1, 1100);

        UploadTaskManager.getInstance();

        // 获取一次地理位置
        FrodoLocationManager.getInstance().requestLocation(null);

        // 获取一次最新的feature switch
        FeatureManager.getInstance().fetchFeatureSwitch();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Full-screen mode is re-applied each time the window regains focus.
        if (hasFocus) {
            Utils.hideSystemUI(this);
        }
    }

    /**
     * Fallback when no ad can be shown: it clears earlier ticks so no chain runs twice, shows the
     * default EmotionalSplash, and posts one tick at 650 ms that takes countDown from 1 to 0 and
     * calls leaveSplash.
     */
    final void showDoodle() {
        countDownHandler.removeCallbacksAndMessages(null);
        adView.setVisibility(View.GONE);
        splashView.setVisibility(View.VISIBLE);
        splashView.bindSplash(EmotionalSplash.getDefault());
        gdtView.setVisibility(View.GONE);
        TrackUtils.trackEvent(this, "show_doodle");

        countDown = 1;
        countDownDelay = 650;
        Message msg = Message.obtain();
        msg.what = 1;
        countDownHandler.sendMessageDelayed(msg, countDownDelay);
        skipView.setVisibility(View.GONE);
    }

    /**
     * Posts to the main looper and holds the activity weakly, so queued ticks do not keep a
     * destroyed activity alive and are dropped once it is collected.
     */
    static class CountDownHandler extends Handler {
        private WeakReference<SplashActivity> activityRef;

        public CountDownHandler(SplashActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity;
            if (msg.what == 1) {
                if (activityRef == null || activityRef.get() == null) {
                    return;
                }
                activity = activityRef.get();
                // Trace from 3: 3→2 shows "skip 2" and reposts, 2→1 repeats, and 1→0 hides the
                // label and leaves.
                activity.countDown--;
                if (activity.countDown == 0) {
                    activity.skipView.setVisibility(View.INVISIBLE);
                    activity.leaveSplash();
                } else {
                    activity.skipView.setText(activity.getString(R.string.action_skip_with_second, activity.countDown));
                    Message newMsg = Message.obtain();
                    newMsg.what = 1;
                    activity.countDownHandler.sendMessageDelayed(newMsg, activity.countDownDelay);
                }
            }
        }
    }

    /**
     * Pending ticks are cleared first. The reports are tracked here, once the splash ends:
     * showReport holds whichever success or failure report was assigned last, and failReport
     * exists only after the SDK reported no ad.
     */
    @Override
    public void onDestroy() {
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
        }

        TaskQueue.getDefault().cancelAll(this);

        if (adUtils != null && adUtils.showReport != null) {
            adUtils.showReport.run();
        }

        if (adUtils != null && adUtils.failReport != null) {
            adUtils.failReport.run();
        }
        if (adView != null) {
            adView.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean shouldInitStat() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the one after starting MainActivity, uses the fade-out
        // transition.
        overridePendingTransition(R.anim.keep, R.anim.fade_out);
    }

    /**
     * Clearing the countdown first stops a pending tick from calling leaveSplash a second time
     * after an ad dismissal already did.
     */
    final void leaveSplash() {
        countDownHandler.removeCallbacksAndMessages(null);
        if (justOverlay) {
            finish();
        } else {
            goToMain();
        }
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The label is hidden immediately so a second tap is not visible to the user.
        skipView.setVisibility(View.INVISIBLE);
        if (adUtils != null) {
            adView.skip();
        } else {
            leaveSplash();
        }
    }

    /**
     * Scales the creative to the ad view's width and turns its height into a fraction of the
     * parent, capped at 0.85. Example: view width 1080 and image 720x1280 give density 1.5 and
     * height 1920; with a 2000 px parent the fraction is 0.96, capped to 0.85, so imageHeight is
     * 1700. The remaining 0.15 goes to adInfo and bottomContainer.
     */
    public final void adjustAdLayout(int width, int height, boolean showAdMark) {
        L.d(TAG, "resource loaded, width=" + width + ", height=" + height);
        int adViewWidth = adView.getMeasuredWidth();
        int adViewHeight = adView.getMeasuredHeight();
        float parentHeight = adParent.getMeasuredHeight();
        float density = (float)adViewWidth / width;
        float adHeight = height * density / parentHeight;
        if (adHeight > 0.85F) {
            adHeight = 0.85F;
        }
        int imageHeight = (int)(parentHeight * adHeight);
        // An unmeasured parent (height 0) gives an infinite fraction, which is capped to 0.85 and
        // yields imageHeight 0, so nothing changes. A zero image height or an already matching
        // height also returns here.
        if (imageHeight <= 0 || adViewHeight == imageHeight) {
            return;
        }

        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams)adView.getLayoutParams();
        layoutParams.getPercentLayoutInfo().heightPercent = adHeight;
        adView.setLayoutParams(layoutParams);
        // 下面是动画效果
        PercentRelativeLayout.LayoutParams infoParams = (PercentRelativeLayout.LayoutParams)adInfo.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo info = infoParams.getPercentLayoutInfo();
        float infoPct = 1F - adHeight;
        info.heightPercent = infoPct;
        adInfo.requestLayout();

        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams)bottomContainer.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo bottomInfo = params.getPercentLayoutInfo();
        float oldBottomPct = bottomInfo.heightPercent;
        float newBottomPct = infoPct;
        // Duration scales with the change, 500 ms per 0.15. Example: 0.30 to 0.15 takes 500 ms,
        // and 0.30 to 0.225 takes 250 ms.
        float exeTime = Math.abs(newBottomPct - oldBottomPct) / 0.15F;
        ValueAnimator animator = ValueAnimator.ofFloat(oldBottomPct, newBottomPct);
        animator.setDuration((int) (exeTime * 500F));
        animator.addUpdateListener(animation -> {
            float pct = (Float) animation.getAnimatedValue();
            params.getPercentLayoutInfo().heightPercent = pct;
            bottomContainer.requestLayout();
        });
        animator.start();

        if (showAdMark) {
            adMark.setVisibility(View.VISIBLE);
        } else {
            adMark.setVisibility(View.GONE);
        }

        // Measuring with exact specs makes the measured height equal imageHeight right away,
        // before the next layout pass.
        adView.measure(
                View.MeasureSpec.makeMeasureSpec(adView.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(imageHeight, View.MeasureSpec.EXACTLY));
    }

    @Override
    public boolean shouldInit() {
        return false;
    }
}
