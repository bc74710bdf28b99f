// Stand-in for android-weak-handler (com.badoo.mobile:android-weak-handler, not served): a Handler
// wrapper that posts, delays and removes runnables on its looper. Written from the app's callers.
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;

public class WeakHandler {
    private final Handler handler;

    public WeakHandler() {
        this(Looper.myLooper());
    }

    public WeakHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public final boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    public final void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public final void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    public final Looper getLooper() {
        return handler.getLooper();
    }
}
