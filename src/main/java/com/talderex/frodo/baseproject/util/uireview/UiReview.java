package com.talderex.frodo.baseproject.util.uireview;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Text view review tool (debug setting BasePrefUtils.isShowTextViewReview): follows the resumed
 * activity, whose text views the review looks at.
 */
public class UiReview {

    private static UiReview sInstance;

    private WeakReference<Activity> mCurrent;

    public static synchronized UiReview getInstance() {
        if (sInstance == null) {
            sInstance = new UiReview();
        }
        return sInstance;
    }

    public void onResume(Activity activity) {
        mCurrent = new WeakReference<>(activity);
    }

    public void onPause() {
        mCurrent = null;
    }

    public Activity getCurrentActivity() {
        return mCurrent != null ? mCurrent.get() : null;
    }
}
