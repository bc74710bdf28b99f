package com.talderex.frodo.baseproject.util;

import android.app.Activity;
import android.os.Handler;

import com.talderex.frodo.baseproject.gallery.GalleryActivity;
import com.talderex.frodo.baseproject.interprocess.ActiveProcessorManager;

import java.util.ArrayList;
import java.util.List;

public class FrodoActiveManager {

    /**
     * Checked by ActiveCheckRunnable. While the active activity name is in this list, the delayed
     * foreground check does nothing.
     */
    final ArrayList<String> ignoredActivityNames = new ArrayList<String>(){
        {
            add("com.talderex.frodo.activity.SplashActivity");
        }
    };

    List<LifeCycleCallback> lifeCycleCallbacks = new ArrayList<>();
    List<LifeCycleMainCallback> lifeCycleMainCallbacks = new ArrayList<>();
    /**
     * Activities listed here do not trigger the before-enter or enter-from-background callbacks.
     */
    static final List<String> excludedActivityNames = new ArrayList<>();

    /**
     * new Handler() binds to the looper of the thread that creates the instance. The first
     * getInstance call must therefore happen on a looper thread, normally the main thread.
     */
    Handler handler = new Handler();

    static {
        excludedActivityNames.add(GalleryActivity.class.getName());
    }

    static final class InstanceHolder {
        private static final FrodoActiveManager instance = new FrodoActiveManager();
    }

    public static FrodoActiveManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Set to true when the app returns from background. ActiveCheckRunnable clears it, so only the
     * next return from background posts another check.
     */
    boolean isForeground = true;

    public final void addLifeCycleCallback(LifeCycleCallback callback) {
        // This list is a plain ArrayList that is iterated during lifecycle events. Adding to it
        // during that iteration would throw ConcurrentModificationException.
        lifeCycleCallbacks.add(callback);
    }

    /**
     * The url the app is opening on its own (e.g. from a push or an ad) while it comes to the
     * front; a web page for this url is not opened a second time.
     */
    String jumpUrl;

    public final String getJumpUrl() {
        return jumpUrl;
    }

    public final void setJumpUrl(String url) {
        jumpUrl = url;
    }

    public static String getActivityUri() {
        return ActiveProcessorManager.getActiveActivityName();
    }

    public static String getProcessName() {
        return ActiveProcessorManager.getActiveUri();
    }

    public interface LifeCycleCallback {
        void onEnterFromBackground();
        void onBeforeEnterFromBackground(Activity activity);
        void onBackground(Activity activity);
    }

    public interface LifeCycleMainCallback {
        /**
         * @return true to stop calling the remaining callbacks in lifeCycleMainCallbacks list
         */
        boolean handleBackground();
    }
}
