// Stand-in for the GDT ad SDK (not served; an ad service is not rebuilt). This stand-in has no ads to
// serve: a splash ad answers "no ad" on the main thread, so the caller goes on as without one.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public class SplashAD {

    public SplashAD(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(5004, "no ad"));
            }
        });
    }

    /** Extra data of the shown ad; there is none. */
    public Map<String, Object> getExt() {
        return null;
    }
}
