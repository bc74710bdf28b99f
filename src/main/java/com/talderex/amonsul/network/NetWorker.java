package com.talderex.amonsul.network;

import android.content.Context;

import com.talderex.amonsul.StatLogger;

/**
 * Talks to the statistics server. That server cannot be reached from this build (it is an outside
 * service): nothing is sent, every post answers 1 (not sent), so the events stay stored, and there
 * is no server config (null), so the cached one stays in use.
 */
public class NetWorker {
    public static final int SENT = 0;
    public static final int NOT_SENT = 1;

    public int postRealTimeEvent(Context context, byte[] data) {
        StatLogger.debug("NetWorker", "postRealTimeEvent not sent, " + (data == null ? 0 : data.length) + " bytes");
        return NOT_SENT;
    }

    public int postEvents(Context context, byte[] data) {
        StatLogger.debug("NetWorker", "postEvents not sent, " + (data == null ? 0 : data.length) + " bytes");
        return NOT_SENT;
    }

    public Response getConfig(Context context) {
        return null;
    }
}
