package com.talderex.frodo.fangorns.note;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the target weakly so pending callbacks do not keep it alive. The constructor casts t to
 * Activity, so t must be one.
 */
public class UserHotEnablePresenter<T> {
    WeakReference<Context> contextRef;
    private WeakReference<T> target;

    public UserHotEnablePresenter(T t) {
        this.contextRef = new WeakReference<Context>((Activity) t);
        target = new WeakReference<>(t);
    }

    T getTarget() {
        // Returns null once the target has been collected.
        T targetT = target == null ? null : target.get();
        if (targetT == null) {
            return null;
        }

        return targetT;
    }

    public interface UserHotMenuItemSwitcher {
        void setEnabled(boolean enabled);
    }
}
