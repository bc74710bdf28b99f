/*
 * Each execute call runs its Callable on a cached thread pool, which reuses idle threads and adds
 * new ones as needed, then posts the outcome through one main-looper Handler, so callbacks run on
 * the main thread in the order they were posted. With a null callback the task is fire-and-forget
 * and an exception is only logged, and only when both this debug flag and L's logging are on.
 */
package com.talderex.ad;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.talderex.ad.utils.L;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the ad module's work off the main thread and reports each result on the main thread.
 */
public class TaskExecutor {

    private static final String TAG = "TaskExecutor";

    /**
     * caller reaches only the success callback; each callback gets a new empty Bundle.
     */
    public interface TaskCallback<T> {
        void onTaskSuccess(T result, Bundle extra, Object caller);

        void onTaskFailure(Throwable tr, Bundle extra);
    }

    static class InstanceHolder {
        private static final TaskExecutor instance = new TaskExecutor();
    }

    public static TaskExecutor getInstance() {
        return InstanceHolder.instance;
    }

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debug;

    private TaskExecutor() {
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public <T> void execute(final Callable<T> callable, final TaskCallback<T> callback, final Object caller) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any Exception from call() goes to the failure path; the success post only
                    // happens once call() has returned.
                    final T result = callable.call();
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onTaskSuccess(result, new Bundle(), caller);
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Nothing is written unless L.writeLogs(true) was also called, since L checks
                    // its own switch.
                    if (debug) {
                        L.e(TAG, e);
                    }
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onTaskFailure(e, new Bundle());
                            }
                        });
                    }
                }
            }
        });
    }
}
