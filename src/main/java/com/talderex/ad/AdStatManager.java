/*
 * Both public methods build their request on the calling thread and hand a Callable to the shared
 * TaskExecutor with a null callback, so no result or failure ever comes back to the caller. init
 * only sets the flag that goes into the user agent of monitor calls; it is read at call time, so
 * calls made before init use false.
 */
package com.talderex.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talderex.ad.api.JsonUtils;
import com.talderex.ad.api.http.HttpRequest;
import com.talderex.ad.model.AdStat;
import com.talderex.ad.utils.ApiUtils;
import com.talderex.ad.utils.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reports what happened to an ad: hits each monitor url of the ad's third-party trackers, and sends
 * play failures to the ad API's stat endpoint. Work runs on TaskExecutor threads.
 */
public class AdStatManager {

    private static final String TAG = "AdStatManager";

    /**
     * The holder class is loaded, and the instance built, on the first getInstance call; class
     * initialization makes that creation happen once across threads.
     */
    static class InstanceHolder {
        private static final AdStatManager instance = new AdStatManager();
    }

    public static AdStatManager getInstance() {
        return InstanceHolder.instance;
    }

    private boolean debug;

    private AdStatManager() {
    }

    public void init(boolean debug) {
        this.debug = debug;
    }

    public void reportToMonitor(Context context, final List<String> monitorUrls) {
        if (monitorUrls == null || monitorUrls.isEmpty()) {
            return;
        }
        // One user agent is built on the caller's thread and shared by every url of the batch.
        final String userAgent = ApiUtils.generateUserAgent(context, "1.0", debug);
        // The copy taken here is what the worker iterates, so later changes the caller makes to
        // its own list do not reach the loop.
        final List<String> urls = new ArrayList<>(monitorUrls);
        TaskExecutor.getInstance().execute(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                for (String url : urls) {
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    // Each url has its own try, so one failing monitor does not stop the rest;
                    // failures go to Log.w whether or not L's logging is on.
                    try {
                        int code = HttpRequest.get(url).setUserAgent(userAgent).getResponse().getResponseCode();
                        L.d(TAG, "monitor " + url + " -> " + code);
                    } catch (Exception e) {
                        Log.w(TAG, "monitor " + url + " failed", e);
                    }
                }
                return null;
            }
        }, null, this);
    }

    public void reportAudioPlayFailed(String adId, String adPlace) {
        // The timestamp is in whole seconds: 12345 ms divided by 1000 gives "12".
        final AdStat stat = new AdStat(adId, String.valueOf(System.currentTimeMillis() / 1000),
                "play_failed", adPlace);
        TaskExecutor.getInstance().execute(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The single stat is wrapped in a list, so the body is a one-element JSON array;
                // the returned value is dropped because the callback is null.
                return DoubanAdManager.getInstance().getAdApi().reportAdStat(
                        JsonUtils.getGson().toJson(Collections.singletonList(stat)));
            }
        }, null, this);
    }
}
