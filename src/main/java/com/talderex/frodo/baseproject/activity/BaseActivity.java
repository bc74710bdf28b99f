/*
 * Adds page timing, analytics and dialog handling on top of BaseUIActivity. Lifecycle callbacks
 * feed the analytics SDKs, record the page in ActiveProcessorManager and tag image loading.
 * Meanwhile mPageTime builds up visible time under one of two strategies: resume-to-pause (the
 * default) or create-to-destroy. At onDestroy, a total between zero and thirty minutes is reported
 * as a stay_duration event, along with the page URI and the referring URI captured at the first
 * resume.
 */
package com.talderex.frodo.baseproject.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talderex.amonsul.MobileStat;
import com.talderex.floatwindow.IActivityStateChecker;
import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.interprocess.ActiveProcessorManager;
import com.talderex.frodo.baseproject.util.BasePrefUtils;
import com.talderex.frodo.baseproject.util.uireview.UiReview;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.trafficstats.TrafficPanelHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import org.json.JSONObject;

@SuppressLint("Registered")
public class BaseActivity 
        extends BaseUIActivity 
        implements IActivityStateChecker {

    /**
     * PAUSE, the default, adds up each resume-to-pause span, so time spent in the background is
     * excluded. DESTROY measures one span from onCreate to onDestroy.
     */
    protected static final int PAGE_TIME_DESTROY_STRATEGY = 1002;

    private static final int PAGE_TIME_PAUSE_STRATEGY = 1001;

    /**
     * mPageTime is the total in milliseconds and mPageTimeStart is the start of the current span.
     * onDestroy resets the start to 0, and clears the total only when the page did not enter from
     * background.
     */
    protected long mPageTime;
    protected long mPageTimeStart;
    protected boolean mIsResumed;
    protected boolean mIsStart;
    protected boolean mIsEnterFromBackground;
    private int mPageTimeStrategy = PAGE_TIME_PAUSE_STRATEGY;

    /**
     * Set at the first stats-enabled onResume, so the refer URIs are captured only once per
     * instance.
     */
    boolean mPageCreated = false;

    /**
     * @see #getReferUri()
     */
    protected String mReferUri;
    /**
     * @see #getReferBeforeUri()
     */
    protected String mReferBeforeUri;

    protected Bundle mExtraBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrafficPanelHelper.INSTANCE.clearPanel();

        // getActivityUri prefers the page_uri extra; the facade_bundle extra is exposed to
        // subclasses as mExtraBundle.
        mPageUri = getIntent().getStringExtra("page_uri");
        mExtraBundle = getIntent().getBundleExtra("facade_bundle");

        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.verbose(TAG, "onCreate() " + this.getClass().getSimpleName());
        }

        // Subclasses that return false from shouldInit skip this bus broadcast.
        if (shouldInit()) {
            BusProvider.getBus().post(new BusProvider.BusEvent(1055, null));
        }

        // The strategy is read here, so a subclass that wants DESTROY timing must call
        // setPageTimeStrategy before super.onCreate.
        if (mPageTimeStrategy == PAGE_TIME_DESTROY_STRATEGY) {
            mPageTimeStart = System.currentTimeMillis();
        }
    }

    /**
     * Falls back to getSpareActivityUri, which returns null unless overridden, when no page_uri
     * was passed.
     */
    @Override
    public String getActivityUri() {
        if (TextUtils.isEmpty(mPageUri)) {
            return getSpareActivityUri();
        } else {
            return mPageUri;
        }
    }

    protected String getSpareActivityUri() {
        return null;
    }

    /**
     * Both refer getters return "" instead of null until the first stats-enabled onResume has
     * captured a value.
     */
    public String getReferUri() {
        if (TextUtils.isEmpty(mReferUri)) {
            return "";
        }
        return mReferUri;
    }

    public String getReferBeforeUri() {
        if (TextUtils.isEmpty(mReferBeforeUri)) {
            return "";
        }
        return mReferBeforeUri;
    }

    public void setPageTimeStrategy(int strategy) {
        mPageTimeStrategy = strategy;
    }

    public FrodoAccountManager getAccountManager() {
        return FrodoAccountManager.getInstance();
    }

    public void addRequest(HttpRequest request) {
        FrodoApi.getInstance().submit(request);
    }

    public void cancelRequest() {
        FrodoApi.getInstance().cancel(this);
    }

    @Deprecated
    public User getActiveUser() {
        return getAccountManager().getUser();
    }

    public String getActiveUserId() {
        return getAccountManager().getUserId();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.verbose(TAG, "onResume() " + this.getClass().getSimpleName());
        }

        if (shouldInitStat()) {
            MobclickAgent.onResume(this);
            MobileStat.onResume(this);
            if (BasePrefUtils.isShowTextViewReview(this)) {
                UiReview.getInstance().onResume(this);
            }

            // Read before onActivityResume is called for this page, and only on the first
            // stats-enabled resume, so later resumes keep the original referrer.
            if (!mPageCreated) {
                mPageCreated = true;
                mReferUri = ActiveProcessorManager.getLastResumePageUri();
                mReferBeforeUri = ActiveProcessorManager.getLastPageName();
            }
            ActiveProcessorManager.onActivityResume(getActivityUri());
        }
        mIsResumed = true;
        ImageLoaderManager.resumeTag(TAG);

        if (mPageTimeStrategy == PAGE_TIME_PAUSE_STRATEGY) {
            mPageTimeStart = System.currentTimeMillis();
        }

        // Crash reports carry the current activity name, URI and referrer so a crash can be tied
        // to a page.
        CrashReport.putUserData(this, "currentActivity", this.getClass().getSimpleName());
        CrashReport.putUserData(this, "currentActivityUri", getActivityUri());
        CrashReport.putUserData(this, "currentActivityRefer", mReferUri);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.verbose(TAG, "onPause() " + this.getClass().getSimpleName());
        }

        if (shouldInitStat()) {
            MobclickAgent.onPause(this);
            MobileStat.onPause(this);
            if (BasePrefUtils.isShowTextViewReview(this)) {
                UiReview.getInstance().onPause();
            }
        }

        mIsResumed = false;
        ImageLoaderManager.pauseTag(TAG);

        // Adds this resume-to-pause span; for example, resuming at 10000 and pausing at 14500 adds
        // 4500 ms.
        if (mPageTimeStrategy == PAGE_TIME_PAUSE_STRATEGY) {
            mPageTime += (System.currentTimeMillis() - mPageTimeStart);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsStart = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsStart = false;
    }

    @Override
    public void onDestroy() {
        TrafficPanelHelper.INSTANCE.clearPanel();
        if (mPageTimeStrategy == PAGE_TIME_DESTROY_STRATEGY) {
            mPageTime += (System.currentTimeMillis() - mPageTimeStart);
        }

        mPageTimeStart = 0;

        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.verbose(TAG, "onDestroy() " + this.getClass().getSimpleName());
        }

        // Pending requests are cancelled only when shouldInitStat is true, but the dialog and
        // tagged image loads are cleared in every case.
        if (shouldInitStat()) {
            cancelRequest();
        }
        dismissDialog();
        ImageLoaderManager.cancelTag(TAG);

        if (!mIsEnterFromBackground) {
            // Totals are reported as seconds with three decimals. 12345 ms gives "12.345", and 500
            // ms gives ".500" because the pattern has no required integer digit.
            if (mPageTime > 0 && mPageTime < 30 * 60 * 1000 && enableDefaultStayDuration()) {
                DecimalFormat df = new DecimalFormat("#.000");
                String s = df.format(((float) mPageTime) / 1000);
                trackPageStayDuration(s);
            }
            mPageTime = 0;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // fall back to finishing when the default back handling throws
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            super.supportFinishAfterTransition();
        }
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * Only one dialog is tracked in mDialog, so showing another dismisses the current one first.
     */
    public void showDialog(Dialog dialog) {
        dismissDialog();
        mDialog = dialog;
        mDialog.show();
    }

    /**
     * Does nothing to a null or hidden dialog, but always clears the reference.
     */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * Shows an indeterminate progress dialog the user can cancel, replacing any tracked dialog.
     */
    public void showProgress(String message) {
        dismissDialog();
        mDialog = ProgressDialog.show(this, null, message, true, true);
    }

    public void showProgress(int message) {
        dismissDialog();
        mDialog = ProgressDialog.show(this, null, getString(message), true, true);
    }

    public void onError(Throwable error) {
        if (BaseProjectModuleApplication.debugMode) {
            Log.e("douban", error.getMessage(), error);
        }
    }

    protected void showSoftInput(View view) {
        InputMethodManager inputManager =
                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example through
        // hideSoftInput.
        inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public void hideSoftInput(View view) {
        InputMethodManager inputManager =
                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public boolean isActivityResumed() {
        return mIsResumed;
    }

    /**
     * When true, onDestroy skips the stay_duration report and keeps mPageTime.
     */
    public void setIsEnterFromBackground(boolean isEnterFromBackground) {
        mIsEnterFromBackground = isEnterFromBackground;
    }

    /**
     * parseFloat throws on a malformed duration string, and every failure here is only printed, so
     * tracking never interrupts onDestroy.
     */
    private void trackPageStayDuration(String duration) {
        try {
            Float.parseFloat(duration);
            JSONObject obj = new JSONObject();
            obj.put("uri", getActivityUri());
            obj.put("refer_uri", mReferUri);
            obj.put("duration", duration);
            Tracker.trackEvent(this, "stay_duration", obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hooks for subclasses: enableDefaultStayDuration turns off the stay report, shouldInit turns
     * off the onCreate broadcast, and shouldInitStat turns off analytics, page recording and
     * request cancelling.
     */
    protected boolean enableDefaultStayDuration() {
        return true;
    }

    protected boolean shouldInit() {
        return true;
    }

    protected boolean shouldInitStat() {
        return true;
    }
}
