package com.talderex.rexxar.utils;

import android.content.Context;

/**
 * The application context Rexxar works with, set once by Rexxar.init.
 */
public class AppContext {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The application context given to init. */
    public static Context getInstance() {
        return sContext;
    }
}
