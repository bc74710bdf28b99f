package com.talderex.frodo.baseproject.util;

import com.talderex.frodo.baseproject.util.apicache.ApiCacheHelper;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.CrashHelper;
import com.talderex.frodo.utils.Tracker;

/**
 * Records a crash before passing it on: it notifies the API cache, saves the stack trace and
 * tracks a page view when the internet permission is missing. It then forwards to the handler that
 * was the default when this one was constructed.
 */
public class FrodoUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler previousHandler;

    public FrodoUncaughtExceptionHandler() {
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }

        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        ApiCacheHelper.onCrash();
        CrashHelper.saveCrashTrace(e);

        if (!com.talderex.frodo.utils.PermissionUtils.hasInternetPermission(AppContext.getApplication())) {
            Tracker.trackPageView(AppContext.getApplication(),"no_network_permission");
        }

        // Forwarding is skipped when that handler is the default again, and nothing follows when
        // there was none.
        if (previousHandler != null && previousHandler != Thread.getDefaultUncaughtExceptionHandler()) {
            previousHandler.uncaughtException(t, e);
        }
    }
}
