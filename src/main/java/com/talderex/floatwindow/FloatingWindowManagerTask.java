/*
 * Wraps the manager's hide() as a Runnable; hide itself moves the work onto the main thread when
 * needed.
 */
package com.talderex.floatwindow;

/**
 * Hides the manager's message when run.
 */
class FloatingWindowManagerTask implements Runnable {
    final FloatingWindowManager manager;

    FloatingWindowManagerTask(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.hide();
    }
}
