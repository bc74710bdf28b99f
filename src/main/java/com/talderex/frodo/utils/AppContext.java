/*
 * A static holder for the Application and the build info. init must run before getInstance, which
 * otherwise throws IllegalStateException. The static getters just return whatever was stored, so
 * before init or setBuildInfo they return null. The several differently named getters return the
 * same stored values.
 */
package com.talderex.frodo.utils;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

public class AppContext extends ContextWrapper {

    private static Application application;

    private static AppContext instance;

    private static BuildInfo buildInfo;

    /**
     * A null context is ignored; calling it again replaces the stored application and instance.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // The application context must be an Application, or the cast throws ClassCastException.
        application = (Application) context.getApplicationContext();
        instance = new AppContext(application);
    }

    public static Application getApplication() {
        return application;
    }

    public static void setBuildInfo(BuildInfo buildInfo) {
        AppContext.buildInfo = buildInfo;
    }

    public static BuildInfo getBuildInfo() {
        return buildInfo;
    }

    public static BuildInfo getAppInfo() {
        return buildInfo;
    }

    public static Application getApp() {
        return application;
    }

    public static Application get() {
        return application;
    }

    public static Application getContext() {
        return application;
    }

    /**
     * The installed package's info, or null.
     */
    public static android.content.pm.PackageInfo getPackageInfo() {
        try {
            // Before init, application is null; the resulting NullPointerException is caught like
            // a missing package, so null is returned.
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false when no build info has been set.
     */
    public static boolean isDebug() {
        return buildInfo != null && buildInfo.debug;
    }

    public static AppContext getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AppContext must be initialized first!");
        } else {
            return instance;
        }
    }

    public AppContext(Context context) {
        super(context);
    }

}
