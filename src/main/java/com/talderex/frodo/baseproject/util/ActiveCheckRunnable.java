/*
 * Delayed check that clears the manager's foreground flag and offers the change to its main
 * callbacks in list order, stopping at the first that returns true.
 */
package com.talderex.frodo.baseproject.util;

import android.app.Activity;

class ActiveCheckRunnable implements Runnable {
    final FrodoActiveManager manager;
    final Activity activity;

    ActiveCheckRunnable(FrodoActiveManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        // While an ignored activity is the active one, the flag and the callbacks are left
        // untouched.
        if (manager.ignoredActivityNames.contains(FrodoActiveManager.getInstance().getActivityUri())) {
            return;
        }

        manager.isForeground = false;
        for (FrodoActiveManager.LifeCycleMainCallback callback : manager.lifeCycleMainCallbacks) {
            if (callback != null && callback.handleBackground()) {
                return;
            }
        }
    }
}
