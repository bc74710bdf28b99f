/*
 * Lazily built singleton that floats an EventPanel over other apps through the WindowManager and
 * feeds it event entries. The constructor reads the "event_panel" preference and, when it is true,
 * creates the panel and attaches it at once. show and hide add and remove the view; the attached
 * flag makes each step happen only once. postEvent works only while the panel is attached and
 * hands each entry to the main thread, where views must be touched.
 */
package com.talderex.frodo.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

public final class EventPanelHelper {

    WindowManager windowManager;
    EventPanel eventPanel;
    /**
     * Set by show and cleared by hide, so the view is never added or removed twice.
     */
    boolean attached;
    int panelY;
    private Handler handler;

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * object.
     */
    private static volatile EventPanelHelper instance;

    public static EventPanelHelper getInstance() {
        if (instance == null) {
            synchronized (EventPanelHelper.class) {
                if (instance == null) {
                    instance = new EventPanelHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Set once show attaches the panel; hide does not clear it.
     */
    boolean shown = false;

    public boolean eventPanelEnabled;

    private EventPanelHelper() {
        windowManager = (WindowManager) AppContext.getApplication().getSystemService(Context.WINDOW_SERVICE);

        handler = new Handler(Looper.getMainLooper());

        eventPanelEnabled =  PrefUtils.getBoolean3(AppContext.getApplication(), "event_panel", false);
        if (eventPanelEnabled) {
            if (eventPanel == null) {
                eventPanel = new EventPanel(AppContext.getApplication());
            }
            show();
        }

        panelY = UIUtils.dp2px(AppContext.getApplication(), 100);
    }


    WindowManager getWindowManager() {
        return windowManager;
    }

    /**
     * Only stores the flag: it neither attaches nor removes the panel, and it does not save the
     * preference.
     */
    public final void setEventPanelEnabled(boolean enabled) {
        eventPanelEnabled = enabled;
    }

    public final void show() {
        if (eventPanel != null && !attached) {
            attached = true;
            windowManager.addView(eventPanel, createPanelLayoutParams());
            eventPanel.showControls();
            shown = true;
        }
    }

    public final void hide() {
        if (eventPanel != null && attached) {
            attached = false;
            windowManager.removeViewImmediate(eventPanel);
        }
    }

    public final void postEvent(final EventInfo info) {
        // Events posted while the panel is detached are dropped; inside the runnable, show does
        // nothing because the panel is already attached.
        if (attached) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show();

                    if (!TextUtils.isEmpty(info.event)) {
                        // A null or empty label is shown as an empty string, and entries without
                        // an event name are skipped.
                        if (TextUtils.isEmpty(info.label)) {
                            eventPanel.appendEntry(info.event, "");
                        } else {
                            eventPanel.appendEntry(info.event, info.label);
                        }
                    }
                }
            });
        }
    }


    WindowManager.LayoutParams createIconLayoutParams() {
        int layoutParamsType;
        // TYPE_APPLICATION_OVERLAY is required from API 26; earlier versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParamsType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // FLAG_NOT_FOCUSABLE leaves key input and focus with the app below; FLAG_SPLIT_TOUCH lets
        // touches be split between this window and others.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;

        // The icon window is a 30 dp square, placed panelY below the top against the right edge.
        int width = UIUtils.dp2px(AppContext.getApplication(), 30);
        int height = UIUtils.dp2px(AppContext.getApplication(), 30);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                width,
                height,
                layoutParamsType,
                flags,
                PixelFormat.TRANSLUCENT);

        params.y = panelY;
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        return params;
    }

    WindowManager.LayoutParams createPanelLayoutParams() {
        int layoutParamsType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParamsType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;

        // The panel spans the full screen width and 35% of its height, e.g. 700 px tall on a 2000
        // px screen; the casts drop any fraction.
        int width = (int) (UIUtils.getScreenWidth(AppContext.getInstance()) * 1.0f);
        int height = (int) (UIUtils.getScreenHeight(AppContext.getInstance()) * 0.35f);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                width,
                height,
                layoutParamsType,
                flags,
                PixelFormat.TRANSLUCENT);

        params.y = panelY;
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        return params;
    }

    public static final class EventInfo {

        public EventInfo(String event, String label) {
            this.event = event;
            this.label = label;
        }

        @Override
        public final String toString() {
            return "EventInfo(event=" + event + ", label=" + label + ")";
        }

        @Override
        public final int hashCode() {
            // Computed as 31 times the event hash plus the label hash, with 0 for a null field;
            // e.g. when both are null the result is 0.
            return (((event != null ? event.hashCode() : 0) * 31)
                    + (label != null ? label.hashCode() : 0));
        }

        private final String event;
        private final String label;
    }
}
