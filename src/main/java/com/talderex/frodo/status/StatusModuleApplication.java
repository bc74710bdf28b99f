/*
 * Hooks the status module into app startup. The status URI and URL handlers are registered before
 * the application is created and the timeline share interface after it, both only in the main
 * process. The BaseStatusFeedItem Gson adapters are also registered. One shared instance is
 * created lazily through getInstance.
 */
package com.talderex.frodo.status;

import android.content.Context;

import com.talderex.frodo.IModuleApplication;
import com.talderex.frodo.baseproject.util.FangornsFactory;
import com.talderex.frodo.status.model.feed.BaseStatusFeedItem;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.GsonHelper;

public class StatusModuleApplication extends IModuleApplication {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile StatusModuleApplication instance;

    public static StatusModuleApplication getInstance() {
        if (instance == null) {
            synchronized (StatusModuleApplication.class) {
                if (instance == null) {
                    instance = new StatusModuleApplication();
                }
            }
        }
        return instance;
    }

    @Override
    public void onBeforeApplicationCreate(Context context, boolean debuggable, boolean testMode, boolean isMainProcess) {

        // Other processes get no routing handlers.
        if (!isMainProcess) {
            return;
        }

        UriDispatcher.getInstance().addUriHandler(new StatusUriHandler())
                .addUrlHandler(new StatusUrlHandler());
    }

    @Override
    public void onAfterApplicationCreate(Context context, boolean debuggable, boolean testMode, boolean isMainProcess) {
        if (!isMainProcess) {
            return;
        }

        FangornsFactory.registerInterface(new TimelineFangornsInterface());
    }

    @Override
    public void setupGson(Context context, boolean debuggable) {

        // Both the deserializing adapter and the serializer for BaseStatusFeedItem are registered:
        // feed items are parsed by their "type" in every build.
        GsonHelper.registerTypeAdapter(BaseStatusFeedItem.class, new BaseStatusFeedItem.StatusAdapter());
        GsonHelper.registerTypeAdapter(BaseStatusFeedItem.class, new BaseStatusFeedItem.StatusSerializer());
    }

    /**
     * No network-dependent or network-independent setup is needed for this module.
     */
    @Override
    public void setupNetworkDependentModules(Context context, boolean debuggable, boolean testMode) {

    }

    @Override
    public void setupNetworkIndependentModules(Context context, boolean debuggable, boolean testMode) {

    }
}
