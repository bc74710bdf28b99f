/*
 * Hooks the search module into the app's startup sequence through a lazily created singleton. Only
 * two hooks do any work. One registers the SearchResult deserializer with GsonHelper in the main
 * process. The other adds the search URI handler to the dispatcher.
 */
package com.talderex.frodo.search;

import android.content.Context;

import com.talderex.frodo.IModuleApplication;
import com.talderex.frodo.search.model.SearchResult;
import com.talderex.frodo.search.util.SearchUriHandler;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.GsonHelper;

public class SearchModuleApplication extends IModuleApplication {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile SearchModuleApplication instance;

    public static SearchModuleApplication getInstance() {
        if (instance == null) {
            synchronized (SearchModuleApplication.class) {
                if (instance == null) {
                    instance = new SearchModuleApplication();
                }
            }
        }
        return instance;
    }

    @Override
    public void onBeforeApplicationCreate(Context app, boolean isInMainProcess, boolean airModeChecked, boolean isFirstLaunch) {
    }

    @Override
    public void onAfterApplicationCreate(Context app, boolean isInMainProcess, boolean airModeChecked, boolean isFirstLaunch) {
    }

    @Override
    public void setupGson(Context app, boolean isInMainProcess) {
        // Other processes skip registration, so SearchResult gets its custom deserializer only in
        // the main process.
        if (!isInMainProcess) {
            return;
        }

        GsonHelper.registerTypeAdapter(SearchResult.class, new SearchResult.SearchResultDeserializer());
    }

    @Override
    public void setupNetworkIndependentModules(Context app, boolean isInMainProcess, boolean airModeChecked) {
        // The URI handler is added only when airModeChecked is true.
        if (!airModeChecked) {
            return;
        }

        UriDispatcher.getInstance().addUriHandler(new SearchUriHandler());
    }

    @Override
    public void setupNetworkDependentModules(Context app, boolean isInMainProcess, boolean airModeChecked) {
    }
}
