/*
 * Records ad launch outcomes as analytics events. Each public tracker posts a Runnable to the main
 * looper that runs 3000 ms later. When it runs, it first logs the generic "ads_launch" event
 * through trackLaunch, then logs its specific success or failure event. launchStatus turns the
 * numeric status and source codes into the label sent with the non-gdt events.
 */
package com.talderex.movie.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.talderex.frodo.baseproject.TrackUtils;

public class AdHelper {

    /**
     * The "source" value is launchStatus(-2, source, isStaticAd). Source 1 gives
     * server_ad_success, 2 gives backup_ad_success, and any other source gives preload_ad_success.
     * isStaticAd does not change the label.
     */
    public static void trackAdLaunchSuccess(final Context context, final String id, final int source, final boolean isStaticAd,
                                            final String type) {
        // Posting to the main looper lets callers use any thread. The parameters are final so the
        // anonymous Runnable can capture them.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                trackLaunch(context, type);
                TrackUtils.trackEvent(context, "ads_launch_success",
                        new Pair<>("ad_id", id),
                        new Pair<>("type", type),
                        new Pair<>("source", launchStatus(-2, source, isStaticAd)));
            }
        }, 3000);
    }

    public static void trackGdtLaunchSuccess(final Context context, final String id, final String type) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                trackLaunch(context, type);
                TrackUtils.trackEvent(context, "gdt_launch_success",
                        new Pair<>("ad_id", id),
                        new Pair<>("type", type));
            }
        }, 3000);
    }

    /**
     * Here type is a status code, not a label. It is mapped through launchStatus with isStaticAd
     * false, while orientation is sent as the event's "type".
     */
    public static void trackAdLaunchFail(final Context context, final int source, final int type, final String orientation) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                trackLaunch(context, orientation);
                TrackUtils.trackEvent(context, "ads_launch_fail",
                        new Pair<>("type", orientation),
                        new Pair<>("msg", launchStatus(type, source, false)));
            }
        }, 3000);
    }

    /**
     * msg joins the code and text with an underscore, so errorCode 5 with "timeout" becomes
     * "5_timeout".
     */
    public static void trackGdtLaunchFail(final Context context, final String id, final int errorCode,
                                          final String message, final String orientation) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                trackLaunch(context, orientation);
                TrackUtils.trackEvent(context, "gdt_launch_fail",
                        new Pair<>("ad_id", id),
                        new Pair<>("type", orientation),
                        new Pair<>("msg", errorCode + "_" + message));
            }
        }, 3000);
    }

    // Maps a launch status code (-2 is success) and the ad source to a tracking label.
    private static String launchStatus(int status, int source, boolean isStaticAd) {
        // Codes 1 and 4 share error_io, and code 5 splits on whether source is -1. Codes not
        // listed, for example 6, reach the final return and give error_unknown, the same as -1.
        switch (status) {
            case 7:
                return "error_bitmap_too_large";

            case 1:
            case 4:
                return "error_io";

            case 2:
                return "error_filter_failed";

            case 0:
                return "error_empty";

            case 3:
                return "error_res_not_download";

            case -1:
                return "error_unknown";

            case 5:
                if (source == -1) {
                    return "error_request_timeout";
                } else {
                    return "error_ad_info_download_timeout";
                }


            case -2:
                if (source == 2) {
                    return "backup_ad_success";
                } else if (source == 1) {
                    return "server_ad_success";
                } else {
                    return "preload_ad_success";
                }
        }
        return "error_unknown";
    }

    /**
     * Every delayed tracker calls this before its own event, so each outcome also produces one
     * "ads_launch" event.
     */
    public static void trackLaunch(Context context, String type) {
        TrackUtils.trackEvent(context, "ads_launch", new Pair<>("type", type));
    }
}
