/*
 * Serves as the pay module's lifecycle hook object, reached through a lazily created singleton.
 * Before application creation it adds the pay URI handler to the dispatcher, and after creation it
 * registers the base admire strategy generator; both happen only when topActivity is true. The
 * setup hooks for Gson and for network-independent and network-dependent modules do nothing.
 */
package com.talderex.frodo.fangorns.pay;

import android.content.Context;

import com.talderex.frodo.IModuleApplication;
import com.talderex.frodo.fangorns.pay.admire.AdmireUtils;
import com.talderex.frodo.fangorns.pay.admire.BaseAdmireStrategyGenerator;
import com.talderex.frodo.uri.UriDispatcher;

public class PayModuleApplication extends IModuleApplication {
    private static volatile PayModuleApplication instance;

    public static PayModuleApplication getInstance() {
        // The volatile field and the second check inside the lock mean concurrent first calls
        // create only one instance.
        if (instance == null) {
            synchronized (PayModuleApplication.class) {
                if (instance == null) {
                    instance = new PayModuleApplication();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAfterApplicationCreate(Context context, boolean isMainProcess, boolean isMainThread, boolean topActivity) {
        if (topActivity) {
            //赞赏支付回调策略注册
            AdmireUtils.register(new BaseAdmireStrategyGenerator());
        }
    }

    @Override
    public void onBeforeApplicationCreate(Context context, boolean isMainProcess, boolean isMainThread, boolean topActivity) {
        if (topActivity) {
            UriDispatcher.getInstance().addUriHandler(new PayUriHandler());
        }
    }

    @Override
    public void setupGson(Context context, boolean isMainProcess) {

    }

    @Override
    public void setupNetworkIndependentModules(Context context, boolean isMainProcess, boolean isMainThread) {

    }

    @Override
    public void setupNetworkDependentModules(Context context, boolean isMainProcess, boolean isMainThread) {

    }
}
