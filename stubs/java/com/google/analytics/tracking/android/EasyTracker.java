// Stand-in for Google Analytics v3 (libGoogleAnalyticsV3, no served artifact): EasyTracker records
// a screen view for each activity start on the default tracker.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {
    private static EasyTracker sInstance;

    private EasyTracker() {
        super("easy");
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void activityStart(Activity activity) {
        send(MapBuilder.createAppView().set(Fields.SCREEN_NAME, activity.getClass().getName()).build());
    }

    public void activityStop(Activity activity) {
    }
}
