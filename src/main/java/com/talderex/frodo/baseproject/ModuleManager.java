/*
 * Composite module application: a lazily created singleton that keeps a list of registered
 * modules. It relays each setup and lifecycle callback to every module in registration order. A
 * callback reaches only modules already in the list, so modules must be added through addModule
 * before the callbacks run. A module added twice receives each callback twice.
 */
package com.talderex.frodo.baseproject;

import android.content.Context;

import com.talderex.frodo.IModuleApplication;

import java.util.ArrayList;
import java.util.List;

public class ModuleManager extends IModuleApplication {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ModuleManager instance;

    /**
     * The order of this list is the order in which every relayed callback reaches the modules.
     */
    private List<IModuleApplication> modules = new ArrayList<>();

    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }
    private ModuleManager() {
    }

    /**
     * Returns this so that registrations can be chained.
     */
    public final ModuleManager addModule(IModuleApplication module) {
        modules.add(module);
        return this;
    }

    @Override
    public void setupGson(Context context, boolean debugMode) {
        for (IModuleApplication module : modules) {
            module.setupGson(context, debugMode);
        }
    }

    @Override
    public void onBeforeApplicationCreate(Context context, boolean debugMode, boolean isMainProcess, boolean isDebugProcess) {
        for (IModuleApplication module : modules) {
            module.onBeforeApplicationCreate(context, debugMode, isMainProcess, isDebugProcess);
        }
    }

    @Override
    public void onAfterApplicationCreate(Context context, boolean debugMode, boolean isMainProcess, boolean isDebugProcess) {
        for (IModuleApplication module : modules) {
            module.onAfterApplicationCreate(context, debugMode, isMainProcess, isDebugProcess);
        }
    }

    @Override
    public void setupNetworkIndependentModules(Context context, boolean debugMode, boolean isMainProcess) {
        for (IModuleApplication module : modules) {
            module.setupNetworkIndependentModules(context, debugMode, isMainProcess);
        }
    }

    @Override
    public void setupNetworkDependentModules(Context context, boolean debugMode, boolean isMainProcess) {
        for (IModuleApplication module : modules) {
            module.setupNetworkDependentModules(context, debugMode, isMainProcess);
        }
    }
}
