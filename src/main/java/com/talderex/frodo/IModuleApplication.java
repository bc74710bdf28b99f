package com.talderex.frodo;

import android.content.Context;

/**
 * One module of the app. The Application registers each module with ModuleManager, which forwards
 * these lifecycle calls to every module in registration order.
 */
public abstract class IModuleApplication {

    public abstract void setupGson(Context context, boolean debugMode);

    public abstract void onBeforeApplicationCreate(Context context, boolean debugMode, boolean isMainProcess, boolean isDebugProcess);

    public abstract void onAfterApplicationCreate(Context context, boolean debugMode, boolean isMainProcess, boolean isDebugProcess);

    public abstract void setupNetworkIndependentModules(Context context, boolean debugMode, boolean isMainProcess);

    public abstract void setupNetworkDependentModules(Context context, boolean debugMode, boolean isMainProcess);
}
