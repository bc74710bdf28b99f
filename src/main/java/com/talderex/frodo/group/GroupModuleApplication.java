/*
 * Supplies the group module's single application-hook object. The object is created lazily with
 * double-checked locking on a volatile field, so other threads see a fully built instance. Its
 * only work is in onBeforeApplicationCreate, which registers the group URI and URL handlers with
 * UriDispatcher.
 */
package com.talderex.frodo.group;

import android.content.Context;

import com.talderex.frodo.IModuleApplication;
import com.talderex.frodo.uri.UriDispatcher;

public class GroupModuleApplication extends IModuleApplication {
    private static volatile GroupModuleApplication instance;

    public static GroupModuleApplication getInstance() {
        if (instance == null) {
            synchronized (GroupModuleApplication.class) {
                if (instance == null) {
                    instance = new GroupModuleApplication();
                }
            }
        }

        return instance;
    }


    @Override
    public void onBeforeApplicationCreate(Context context, boolean isDebug, boolean isDefaultChannel, boolean newVersion) {
        // Handlers are added only when newVersion is true. With false, this hook does nothing,
        // like the four others here.
        if (newVersion) {
            UriDispatcher.getInstance().addUriHandler(new GroupUriHandler()).addUrlHandler(new GroupUrlHandler());
        }
    }

    @Override
    public void onAfterApplicationCreate(Context context, boolean isDebug, boolean isDefaultChannel, boolean newVersion) {
    }

    @Override
    public void setupGson(Context context, boolean newInstall) {
    }

    @Override
    public void setupNetworkDependentModules(Context context, boolean newInstall, boolean isChinaUser) {
    }

    @Override
    public void setupNetworkIndependentModules(Context context, boolean newInstall, boolean isChinaUser) {
    }
}
