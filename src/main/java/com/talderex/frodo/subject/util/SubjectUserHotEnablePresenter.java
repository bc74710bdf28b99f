package com.talderex.frodo.subject.util;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the target only weakly. The constructor casts the target to Activity, so any other T
 * throws ClassCastException.
 */
public class SubjectUserHotEnablePresenter<T> {
    WeakReference<Context> contextRef;
    private WeakReference<T> targetRef;

    public SubjectUserHotEnablePresenter(T target) {
        this.contextRef = new WeakReference<>((Activity) target);
        this.targetRef = new WeakReference<>(target);
    }

    public T getTarget() {
        return targetRef == null ? null : targetRef.get();
    }

    public interface UserHotMenuItemSwitcher {
        void setEnabled(boolean enable);
    }
}
