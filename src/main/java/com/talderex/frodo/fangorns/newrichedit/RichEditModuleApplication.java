/*
 * Hooks the rich edit module into app startup through the IModuleApplication callbacks. Only
 * setupGson does any work: in the main process it registers DraftDeserializer for Entity with the
 * shared GsonHelper. Every other startup hook is empty.
 */
package com.talderex.frodo.fangorns.newrichedit;

import android.content.Context;

import com.talderex.frodo.IModuleApplication;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.newrichedit.model.Entity;

public class RichEditModuleApplication extends IModuleApplication {
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile RichEditModuleApplication sInstance;

    public static RichEditModuleApplication getInstance() {
        if (sInstance == null) {
            synchronized (RichEditModuleApplication.class) {
                if (sInstance == null) {
                    sInstance = new RichEditModuleApplication();
                }
            }
        }
        return sInstance;
    }
    @Override
    public void onBeforeApplicationCreate(Context context, boolean isMainProgress, boolean isFrodoMultiProgress, boolean isInDirectBootMode) {

    }

    @Override
    public void setupGson(Context context, boolean inMainProcess) {
        // Other processes register no adapter, so Entity is parsed there without
        // DraftDeserializer.
        if (inMainProcess) {
            GsonHelper.registerTypeAdapter(Entity.class, new DraftDeserializer());
        }
    }

    @Override
    public void setupNetworkIndependentModules(Context context, boolean isMainProgress, boolean isFrodoMultiProgress) {

    }

    @Override
    public void setupNetworkDependentModules(Context context, boolean isMainProgress, boolean isFrodoMultiProgress) {

    }

    @Override
    public void onAfterApplicationCreate(Context context, boolean isMainProgress, boolean isFrodoMultiProgress, boolean isInDirectBootMode) {

    }
}
