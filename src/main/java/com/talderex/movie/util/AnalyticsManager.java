/*
 * Sends events, screen views, exceptions and timings to a Google Analytics tracker kept in static
 * fields shared across the process. Each send method first checks canSend, which needs both a
 * context and a tracker, so initializeAnalyticsTracker must run first. Until then each call only
 * writes a debug log line. setTracker alone is not enough, because it leaves the context unset.
 */
package com.talderex.movie.util;

import android.content.Context;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * AnalyticsManager tracks application analytics.
 */
public class AnalyticsManager {
    private static final String TAG = AnalyticsManager.class.getSimpleName();

    public static final String TRACKER_ID = "UA-00000000-0";

    // The application Context.
    private static Context sAppContext = null;
    private static Tracker mTracker = null;

    public static synchronized void setTracker(Tracker tracker) {
        mTracker = tracker;
    }

    /**
     * True only once initializeAnalyticsTracker has stored a non-null context and a tracker is
     * present.
     */
    private static boolean canSend() {
        return sAppContext != null && mTracker != null;
    }

    /**
     * Instance accessor for the static tracker; returns null until a tracker is set or created.
     */
    public Tracker getTracker() {
        return mTracker;
    }

    /**
     * pageId becomes the event's value, which is why the log labels it Value.
     */
    public static void sendEvent(String category, String action, String label, long pageId) {
        if (canSend()) {
            mTracker.send(MapBuilder
                    .createEvent(category, action,
                            label, pageId)
                    .build());
            LogHelper.LOGD(TAG, "Event recorded:");
            LogHelper.LOGD(TAG, "\tCategory: " + category);
            LogHelper.LOGD(TAG, "\tAction: " + action);
            LogHelper.LOGD(TAG, "\tLabel: " + label);
            LogHelper.LOGD(TAG, "\tValue: " + pageId);
        } else {
            LogHelper.LOGD(TAG, "Analytics event ignored (analytics disabled or not ready).");
        }
    }

    public static void sendScreenView(String screenName) {
        if (canSend()) {
            mTracker.send(MapBuilder.createAppView()
                    .set(Fields.SCREEN_NAME, screenName)
                    .build());
            LogHelper.LOGD(TAG, "Screen View Recorded:%1$s", screenName);
        } else {
            LogHelper.LOGD(TAG, "Screen View NOT recorded (analytics disabled or not ready).");
        }
    }

    public static void sendException(String exceptionDesc) {
        if (canSend()) {
            // The true argument marks the exception hit as fatal.
            mTracker.send(MapBuilder.createException(exceptionDesc, true)
            .build());
            LogHelper.LOGD(TAG, "Send Exception:%1$s", exceptionDesc);
        } else {
            LogHelper.LOGD(TAG, "Analytics exception ignored (analytics disabled or not ready).");
        }
    }

    public static void timing(String category, long intervalInMilliseconds, String name, String label) {
        if (canSend()) {
            mTracker.send(MapBuilder.createTiming(category,
                    intervalInMilliseconds,
                    name,
                    label)
                    .build());
            LogHelper.LOGD(TAG, "Timing Recorded:%1$s", name);
        } else {
            LogHelper.LOGD(TAG, "Timing NOT recorded (analytics disabled or not ready).");
        }
    }

    public static synchronized void initializeAnalyticsTracker(Context context) {
        sAppContext = context;
        // A tracker is built only on the first call. Later calls just replace the context and keep
        // the existing tracker, including one supplied through setTracker.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(context).getTracker(TRACKER_ID);
            mTracker.set("&sf" , String.valueOf(10.0));
            mTracker.set("&tid" , TRACKER_ID);
            GoogleAnalytics.getInstance(context).setDefaultTracker(mTracker);
        }
    }
}
