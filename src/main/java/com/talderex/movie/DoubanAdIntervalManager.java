/*
 * Decides whether returning to the app after a long enough pause should show the splash screen
 * again. The interval in seconds and the last pause time in milliseconds are both kept in the
 * default SharedPreferences. onPause records the time, and onResume compares the elapsed time with
 * the interval. onResume can only trigger after an onPause has saved a time and saveAdInterval has
 * stored a positive interval.
 */
package com.talderex.movie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.talderex.movie.activity.SplashActivity;

public class DoubanAdIntervalManager {

    private static final String TAG = "DoubanAdIntervalManager";

    private static final String KEY_INTERVAL = "ad_interval";
    private static final String KEY_PAUSE_TIME = "ad_pause_time_in_ms";
    public static final String EXTRA_START_FROM_RESUME = "extra_start_from_resume";

    public static final void saveAdInterval(Context context, int intervalInSeconds) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // apply() writes to disk asynchronously, but the in-memory value is visible to the next
        // read at once.
        preferences.edit().putInt(KEY_INTERVAL, intervalInSeconds).apply();
    }

    private static final int getAdInterval(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns -1 when no interval was ever saved; onResume treats any value of zero or less as
        // disabled.
        return preferences.getInt(KEY_INTERVAL, -1);
    }

    private static final void saveOnPauseTime(Context context, long timeInMs) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putLong(KEY_PAUSE_TIME, timeInMs).apply();
    }

    private static final long getOnPauseTime(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getLong(KEY_PAUSE_TIME, -1);
    }

    public static void onPause(Context context) {
        System.currentTimeMillis();
        // Wall-clock time, so a device clock change between pause and resume shifts the measured
        // gap.
        saveOnPauseTime(context, System.currentTimeMillis());
    }

    public static boolean onResume(final Activity activity) {
        long timeInMs = getOnPauseTime(activity);
        long currentTime = System.currentTimeMillis();

        int interval = getAdInterval(activity);
        // Example: interval 30 and a pause saved 45000 ms ago gives 45000 >= 30000, so the splash
        // is shown. The 1000L keeps the product in long arithmetic. A missing pause time (-1)
        // never qualifies.
        if(interval > 0 && timeInMs > 0 && currentTime - timeInMs >= interval * 1000L) {
            // new Handler() binds to the calling thread's Looper, so the caller needs one, such as
            // the main thread in onResume. Posting defers the launch until the current callback
            // returns.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, SplashActivity.class);
                    intent.putExtra(EXTRA_START_FROM_RESUME, true);
                    // CLEAR_TOP finishes activities above an existing SplashActivity in the task
                    // instead of stacking another.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
            });

            // True tells the caller a splash launch was scheduled; the saved pause time is left as
            // it is.
            return true;
        }else {
            return false;
        }
    }

}
