// Stand-in for Google Analytics v3 (libGoogleAnalyticsV3, no served artifact): hands out one
// Tracker per tracking id.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;
    private final Map<String, Tracker> mTrackers = new HashMap<String, Tracker>();
    private Tracker mDefaultTracker;

    private GoogleAnalytics() {
    }

    /**
     * The context is ignored in this stub, while the library keeps it to send hits.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = mTrackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(trackingId);
            mTrackers.put(trackingId, tracker);
        }
        return tracker;
    }

    public Tracker getDefaultTracker() {
        return mDefaultTracker;
    }

    public void setDefaultTracker(Tracker tracker) {
        mDefaultTracker = tracker;
    }
}
