package com.talderex.trafficstats;

/**
 * Debug traffic panel: while enabled, the requests RequestDetector records are shown for the
 * current page; each page starts with a clear panel.
 */
public class TrafficPanelHelper {

    public static final TrafficPanelHelper INSTANCE = new TrafficPanelHelper();

    private static boolean sEnabled;
    private boolean mAttached;

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public void attachPanel() {
        mAttached = true;
    }

    public static void detachPanel() {
        INSTANCE.mAttached = false;
    }

    public boolean isAttached() {
        return mAttached;
    }

    public void clearPanel() {
        RequestDetector.INSTANCE.clear();
    }
}
