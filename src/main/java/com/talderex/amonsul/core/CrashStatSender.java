/*
 * Uploads every stored crash event as one encrypted batch and empties the crash store only after
 * the post reports success. When StatAccess is enabled, the number of events just sent is added to
 * a running total kept in its preferences.
 */
package com.talderex.amonsul.core;

import android.content.Context;

import com.talderex.amonsul.StatLogger;
import com.talderex.amonsul.StatUtils;
import com.talderex.amonsul.network.NetWorker;
import com.talderex.amonsul.store.EventHandler;

/**
 * to send app crash report
 */
public class CrashStatSender extends StatSender {
    private final static String TAG = CrashStatSender.class.getName();
    @Override
    public final boolean canSend(Context context,
                                 EventHandler eventStore,
                                 StatConfig managerConfig) {
        // Sending is worthwhile as soon as one crash event is stored; the config is not consulted.
        return eventStore.count() > 0;
    }

    @Override
    public final void send(Context context,
                     EventHandler eventStore,
                     NetWorker netWorker,SendCallback callback) {
        byte[] encrypt = StatUtils.encryptData(context, eventStore.getEventsData());
        // A null encryption result or any non-zero post result leaves the store untouched, so the
        // same events go out again on a later send.
        if (encrypt != null && netWorker.postEvents(context, encrypt) == 0) {
            StatLogger.info(TAG, " Crash info send clean all event");
            StatAccess access = StatAccess.getInstance(context);
            // The count is read before clear(), so the total grows by the events just sent; e.g. 3
            // stored events raise a total of 5 to 8.
            int sentCount = eventStore.count();
            if (StatAccess.enabled) {
                int total = access.prefs.getInt(StatAccess.CRASH_SENT_COUNT, 0);
                access.prefs.putInt(StatAccess.CRASH_SENT_COUNT, total + sentCount);
            }
            eventStore.clear();
        }
    }
}
