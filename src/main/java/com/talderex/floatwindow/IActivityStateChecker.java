package com.talderex.floatwindow;

/**
 * An activity that tells the floating window whether it is in the foreground (resumed), so
 * toasts are only shown over a resumed screen.
 */
public interface IActivityStateChecker {
    boolean isActivityResumed();
}
