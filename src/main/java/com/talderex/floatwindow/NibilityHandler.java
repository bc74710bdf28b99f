package com.talderex.floatwindow;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler the floating window posts its work to.
 */
class NibilityHandler extends Handler {
    private static NibilityHandler instance;

    private NibilityHandler() {
        super(Looper.getMainLooper());
    }

    static synchronized NibilityHandler getInstance() {
        if (instance == null) {
            instance = new NibilityHandler();
        }
        return instance;
    }
}
