/*
 * Runs on the pool when the handler receives MSG_POST_APP and, with a network available, uploads
 * the crash store through the crash sender if it holds any events.
 */
package com.talderex.amonsul.core;

import com.talderex.amonsul.StatUtils;

/**
 * to send the pending app crash reports
 */
class PendingSendTask implements Runnable {

    final MobileStatManager manager;
    PendingSendTask(MobileStatManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (StatUtils.isNetworkAvailable(this.manager.context)) {
            if (manager.crashSender.canSend(this.manager.context, manager.crashStore,manager.config)) {
                manager.crashSender.send(manager.context, manager.crashStore, manager.netWorker, null);
            }
        }

    }

}
