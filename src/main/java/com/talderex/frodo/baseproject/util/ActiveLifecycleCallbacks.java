/*
 * Records activity transitions in the shared ActiveProcessorManager state and turns them into
 * foreground and background events for the manager's callbacks. Start and resume each add 1 to the
 * active count, and pause and stop each subtract 1, so one visible, resumed activity counts 2. The
 * background flag is set only when a pause or stop brings the count to 0. The next start and
 * resume read that flag to fire the before-enter and enter events. A start may also post a delayed
 * ActiveCheckRunnable, which stop cancels.
 */
package com.talderex.frodo.baseproject.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.activity.BaseUIActivity;
import com.talderex.frodo.baseproject.interprocess.ActiveProcessorManager;
import com.talderex.frodo.utils.LogUtils;

public class ActiveLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    final FrodoActiveManager manager;

    public ActiveLifecycleCallbacks(FrodoActiveManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // ActiveCheckRunnable compares this stored class name against the ignored names.
        ActiveProcessorManager.setActiveActivityName(activity.getClass().getName());
        ActiveProcessorManager.increaseActiveCount(1);
        ActiveProcessorManager.setForeground(true);

        if (activity instanceof BaseUIActivity) {
            ActiveProcessorManager.setActiveUri(((BaseUIActivity)activity).getActivityUri());
        }

        LogUtils.debug("FrodoActiveManager", "isEnterFromBackground=" + ActiveProcessorManager.isFromBackground() +
                ", active count=" + ActiveProcessorManager.getActiveCount());
        // The flag is still set here because only onActivityResumed clears it, so the before-enter
        // event comes ahead of the enter event.
        if (ActiveProcessorManager.isFromBackground()) {
            // Re-arms the check below, but an excluded activity returns before the check is
            // posted.
            manager.isForeground = true;
            for (String name : FrodoActiveManager.excludedActivityNames) {
                if (activity.getClass().getName().equals(name)) {
                    return;
                }
            }
            LogUtils.debug("FrodoActiveManager", "onBeforeEnterFromBackground");
            for (FrodoActiveManager.LifeCycleCallback listener : manager.lifeCycleCallbacks) {
                if (listener != null) {
                    listener.onBeforeEnterFromBackground(activity);
                }
            }
        }
        // The posted check clears this flag when it runs, so later starts post nothing until a
        // return from background sets it again; a stop within 300 ms removes the check before it
        // runs.
        if (manager.isForeground) {
            manager.handler.postDelayed(new ActiveCheckRunnable(manager, activity), 300);
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActiveProcessorManager.setActiveActivityName(activity.getClass().getName());
        if (activity instanceof BaseUIActivity) {
            ActiveProcessorManager.setActiveUri(((BaseUIActivity)activity).getActivityUri());
        }
        ActiveProcessorManager.increaseActiveCount(1);
        ActiveProcessorManager.setForeground(true);
        if (ActiveProcessorManager.isFromBackground()) {
            // Cleared before the excluded-name check, so an excluded activity still consumes the
            // return from background without firing onEnterFromBackground.
            ActiveProcessorManager.setFromBackground(false);

            for (String name : FrodoActiveManager.excludedActivityNames) {
                if (activity.getClass().getName().equals(name)) {
                    return;
                }
            }
            LogUtils.debug("FrodoActiveManager", "onEnterFromBackground");
            for (FrodoActiveManager.LifeCycleCallback listener : manager.lifeCycleCallbacks) {
                if (listener != null) {
                    listener.onEnterFromBackground();
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActiveProcessorManager.increaseActiveCount(-1);
        ActiveProcessorManager.setActiveUri(null);

        // Example: one started and resumed activity has count 2, and pausing leaves 1, so the app
        // stays foreground until the stop brings the count to 0 and sets the background flag.
        ActiveProcessorManager.setForeground(ActiveProcessorManager.getActiveCount() > 0);
        ActiveProcessorManager.setFromBackground(ActiveProcessorManager.getActiveCount()== 0);

        if (ActiveProcessorManager.isFromBackground()) {
            LogUtils.debug("FrodoActiveManager", "onBackground");
            for (FrodoActiveManager.LifeCycleCallback listener : manager.lifeCycleCallbacks) {
                if (listener != null) {
                    listener.onBackground(activity);
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActiveProcessorManager.increaseActiveCount(-1);

        ActiveProcessorManager.setForeground(ActiveProcessorManager.getActiveCount() > 0);
        ActiveProcessorManager.setFromBackground(ActiveProcessorManager.getActiveCount()== 0);

        if (ActiveProcessorManager.isFromBackground()) {
            LogUtils.debug("FrodoActiveManager", "onBackground");
            for (FrodoActiveManager.LifeCycleCallback listener : manager.lifeCycleCallbacks) {
                if (listener != null) {
                    listener.onBackground(activity);
                }
            }
        }

        // Tells the activity whether this stop sent the app to the background.
        if (activity instanceof BaseActivity) {
            ((BaseActivity)activity).setIsEnterFromBackground(ActiveProcessorManager.isFromBackground());
        }

        // Passing null removes every pending runnable and message on the handler, including any
        // ActiveCheckRunnable that has not yet run.
        if (manager.handler != null) {
            manager.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
