package com.talderex.amonsul.core;

import android.content.Context;

/**
 * to handle exception which will make application force close
 */
public class CrashTrackHandler implements Thread.UncaughtExceptionHandler{

    Context context;

    private static CrashTrackHandler instance;

    private CrashCallback callback;
    Thread.UncaughtExceptionHandler defaultHandler;

    private CrashTrackHandler(){

    }
    /**
     * One shared handler; MobileStatManager sets context and defaultHandler on it before
     * installing it as the default.
     */
    public static synchronized CrashTrackHandler getInstance() {
        if (instance == null) {
            instance = new CrashTrackHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        MobileStatManager mstat = MobileStatManager.getInstance(context);
        if(mstat != null){
            // The report is run inline, so it completes before the previous handler is called.
            // A report that fails must not keep the crash from the previous handler.
            try {
                new CrashReportTask(mstat,ex,callback).run();
            } catch (Throwable ignored) {
            }
        }
        defaultHandler.uncaughtException(thread,ex);
    }


    /**
     * to handle exception callback
     */
    public static interface CrashCallback {

    }
}
