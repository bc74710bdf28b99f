package com.talderex.frodo.baseproject.util;

import android.os.HandlerThread;
import android.os.Looper;

import com.badoo.mobile.util.WeakHandler;

/**
 * Process-wide holder of handlers. post and postDelayed run work on the main thread through a
 * WeakHandler created on first use. removeCallbacks cancels a runnable on the main handler and on
 * the secondary handler, wherever each exists; neither the secondary handler nor the handler
 * thread is assigned in this class.
 */
public class FrodoHandler {
    private static volatile FrodoHandler instance;

    public WeakHandler mainHandler;
    public WeakHandler secondaryHandler;
    public HandlerThread handlerThread;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static FrodoHandler getInstance() {
        if (instance == null) {
            synchronized (FrodoHandler.class) {
                if (instance == null) {
                    instance = new FrodoHandler();
                }
            }
        }
        return instance;
    }

    private FrodoHandler() {}

    public static class FrodoHandlerThread extends HandlerThread {
        public FrodoHandlerThread() {
            super("FrodoHandlerThread");
        }
    }

    public final void post(Runnable runnable) {
        // A null runnable is ignored rather than passed on.
        if (runnable == null) {
            return;
        }

        ensureMainHandler();
        mainHandler.post(runnable);
    }

    public final void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }

        ensureMainHandler();
        mainHandler.postDelayed(runnable, delayMillis);
    }

    private void ensureMainHandler() {
        if (mainHandler == null) {
            // Bound to the main looper, so posted work runs on the main thread whatever thread
            // posts it.
            mainHandler = new WeakHandler(Looper.getMainLooper());
        }
    }

    public final void removeCallbacks(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        if (mainHandler != null) {
            mainHandler.removeCallbacks(runnable);
        }

        if (secondaryHandler != null) {
            secondaryHandler.removeCallbacks(runnable);
        }
    }
}
