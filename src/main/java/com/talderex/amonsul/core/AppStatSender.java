/*
 * Uploads the app-event buffer. canSend requires a non-null config with statistics on and at least
 * one buffered event. send gzips the buffer's JSON through StatUtils and posts it. Only on a 0
 * answer does it add the count to StatAccess and empty the buffer.
 */
package com.talderex.amonsul.core;

import android.content.Context;

import com.talderex.amonsul.StatLogger;
import com.talderex.amonsul.StatUtils;
import com.talderex.amonsul.network.NetWorker;
import com.talderex.amonsul.store.EventHandler;

/**
 * Sends the buffered app events once statistics are on and there are events; a sent batch is
 * cleared from the buffer.
 */
public class AppStatSender extends StatSender {
    private static final String TAG = AppStatSender.class.getName();

    @Override
    public boolean canSend(Context context, EventHandler statHandler, StatConfig config) {
        return config != null && config.statAvailable && statHandler.count() > 0;
    }

    @Override
    public void send(Context context, EventHandler statHandler, NetWorker netWorker, SendCallback callback) {
        byte[] data = StatUtils.encryptData(context, statHandler.getEventsData());
        int count = statHandler.count();
        // Null data (packing failed) skips the post. Any answer other than 0 leaves the buffer
        // untouched, so the next send retries the same events together with newer ones.
        if (data != null && netWorker.postEvents(context, data) == 0) {
            StatLogger.info(TAG, " app events sent, clean " + count);
            StatAccess.getInstance(context).addSentCount(count);
            statHandler.clear();
        }
    }
}
