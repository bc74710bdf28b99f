/*
 * Hooks the audio module into application startup. Every hook refreshes the static isDebug flag.
 * In the main process only, the creation hooks register the player URI handler and the lifecycle
 * callback before the application is created. After creation they send queued completed-audio ids
 * to the server.
 */
package com.talderex.frodo.fangorns.media;

import android.content.Context;

import com.talderex.frodo.IModuleApplication;
import com.talderex.frodo.baseproject.util.FrodoActiveManager;
import com.talderex.frodo.uri.UriDispatcher;

public class AudioModuleApplication extends IModuleApplication {
    public static boolean isDebug;

    /**
     * Lazily created with double-checked locking; volatile keeps other threads from seeing a
     * partly built instance.
     */
    private static volatile AudioModuleApplication instance;
    public static AudioModuleApplication getInstance() {
        if (instance == null) {
            synchronized (AudioModuleApplication.class) {
                if (instance == null) {
                    instance = new AudioModuleApplication();
                }
            }
        }
        return instance;
    }


    @Override
    public void onBeforeApplicationCreate(Context context, boolean debug, boolean buildConfigDebug, boolean isMainProcess) {
        isDebug = debug;

        if (isMainProcess) {
            UriDispatcher.getInstance().addUriHandler(new PlayerUriHandler());
            FrodoActiveManager.getInstance().addLifeCycleCallback(new AudioLifeCycleCallback());
        }
    }

    @Override
    public void onAfterApplicationCreate(Context context, boolean debug, boolean buildConfigDebug, boolean isMainProcess) {
        isDebug = debug;

        if (isMainProcess) {
            // Sends ids queued while offline or after failed reports; it returns at once when no
            // user is logged in.
            AudioPlayUtils.syncCompletedAudios();
        }
    }

    @Override
    public void setupNetworkIndependentModules(Context context, boolean debug, boolean buildConfigDebug) {
        isDebug = debug;
    }

    @Override
    public void setupNetworkDependentModules(Context context, boolean debug, boolean buildConfigDebug) {
        isDebug = debug;
    }

    @Override
    public void setupGson(Context context, boolean buildConfigDebug) {

    }


}
