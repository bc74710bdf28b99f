package com.talderex.amonsul;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the latest events of this run (at most 200), each with the user, channel and version that
 * were set when it happened.
 */
final class StatRecorder {
    static final int MAX = 200;
    private static final List<String[]> events = new ArrayList<>();

    private StatRecorder() {
    }

    static synchronized void record(Context context, String label, String values) {
        if (events.size() >= MAX) {
            events.remove(0);
        }
        events.add(new String[]{label, values, MobileStat.userId, MobileStat.channel,
                MobileStat.appVersion, String.valueOf(System.currentTimeMillis())});
    }

    static synchronized List<String[]> snapshot() {
        return new ArrayList<>(events);
    }
}
