/*
 * Lifecycle callback that, around app foreground and background transitions, shows or hides the
 * traffic and event panels when each is enabled, hides toasts, resets page-flow stats, and
 * refetches feature switches once an hour has passed.
 */
package com.talderex.frodo.baseproject.util;

import android.app.Activity;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.toolbox.FeatureManager;
import com.talderex.frodo.baseproject.toolbox.PageFlowStats;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.EventPanelHelper;
import com.talderex.trafficstats.TrafficPanelHelper;

public class BaseLifeCycleCallback implements FrodoActiveManager.LifeCycleCallback {
    @Override
    public final void onBeforeEnterFromBackground(Activity activity) {
        if (TrafficPanelHelper.isEnabled()) {
            TrafficPanelHelper.INSTANCE.attachPanel();
        }
        if ((EventPanelHelper.getInstance()).eventPanelEnabled) {
            EventPanelHelper.getInstance().show();
        }
    }

    @Override
    public final void onEnterFromBackground() {
        FeatureManager featureManager = FeatureManager.getInstance();
        // This is seconds since the epoch, so lastUpdateTime must be kept in seconds too; a gap of
        // 3601 s triggers a fetch, exactly 3600 s does not.
        long now = System.currentTimeMillis() / 1000;
        if (now - featureManager.lastUpdateTime > 60 * 60) { // 1 hour
            featureManager.fetchFeatureSwitch();
        }
    }

    @Override
    public final void onBackground(Activity activity) {
        Toaster.hide(AppContext.getApplication());
        if (TrafficPanelHelper.isEnabled()) {
            TrafficPanelHelper.detachPanel();
        }
        if ((EventPanelHelper.getInstance()).eventPanelEnabled) {
            EventPanelHelper.getInstance().hide();
        }
        PageFlowStats.reset();
    }
}
