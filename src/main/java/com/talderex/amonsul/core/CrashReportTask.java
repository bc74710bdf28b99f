/*
 * Turns an uncaught throwable into one "error" event and adds it to the manager's crash store,
 * where it waits for PendingSendTask to upload it. CrashTrackHandler runs it inline, so the event
 * is stored before the previous default handler receives the crash.
 */
package com.talderex.amonsul.core;

import com.talderex.amonsul.StatLogger;
import com.talderex.amonsul.StatUtils;
import com.talderex.amonsul.model.StatEvent;

/**
 *  collect app crash info
 */
class CrashReportTask implements Runnable {

    final MobileStatManager manager;
    final Throwable throwable;
    final CrashTrackHandler.CrashCallback callback;
    CrashReportTask(MobileStatManager manager,Throwable e, CrashTrackHandler.CrashCallback crashCallback) {
        this.manager = manager;
        throwable =e;
        callback = crashCallback;
    }

    @Override
    public void run() {
        // A null throwable produces no event, and the task just returns.
        if(throwable == null){
            return;
        }
        StatLogger.info(MobileStatManager.TAG, " handle exception ");

        StringBuffer stringBuffer = new StringBuffer();

        // The stack trace text comes first, then a newline and a tab, then the throwable's own
        // string form.
        if (throwable.getStackTrace() != null) {
            stringBuffer.append(StatUtils.stackTraceToString(throwable.getStackTrace()));
            stringBuffer.append("\n\t");
        }

        stringBuffer.append(StatUtils.throwableToString(throwable));

        // Each crash gives exactly one event, with a value of 1, built from the combined text
        // above.
        final StatEvent statEvent = StatEvent.createSimple(manager.context, "error", stringBuffer.toString(), 1);
        manager.crashStore.add(statEvent);
    }

}
