/*
 * Keeps a lazily built singleton that reads and bumps integer counters in StatPrefs. Each update
 * is a read followed by a write, done only while the static enabled flag is set.
 */
package com.talderex.amonsul.core;

import android.content.Context;

import com.talderex.amonsul.MobileStat;
import com.talderex.amonsul.StatLogger;
import com.talderex.amonsul.StatPrefs;

/**
 * Counts what the statistics client did (files stored, events sent), kept in the statistics
 * preferences while enabled (debug builds), and its log.
 */
public class StatAccess {
    public static final String STORE_FILE_COUNT = "access_store_file_count";
    public static final String CRASH_SENT_COUNT = "access_crash_sent_count";
    public static final String REAL_TIME_SENT_COUNT = "access_real_time_sent_count";
    public static final String SENT_COUNT = "access_sent_count";

    /**
     * Stays false until the first getInstance, whose constructor copies MobileStat.DEBUG into it.
     */
    public static boolean enabled = false;

    private static StatAccess instance;
    public final StatPrefs prefs;

    private StatAccess(Context context) {
        prefs = StatPrefs.getInstance(context);
        enabled = MobileStat.DEBUG;
    }

    /**
     * The first call's context builds the instance; contexts passed on later calls are ignored.
     */
    public static synchronized StatAccess getInstance(Context context) {
        if (instance == null) {
            instance = new StatAccess(context);
        }
        return instance;
    }

    public void addLog(String level, String msg) {
        StatLogger.debug("StatAccess", level + " " + msg);
    }

    public void countRealTimeSend() {
        if (enabled) {
            prefs.putInt(REAL_TIME_SENT_COUNT, prefs.getInt(REAL_TIME_SENT_COUNT, 0) + 1);
        }
    }

    /**
     * Adds count to the stored total, which starts at 0: with 12 stored, addSentCount(5) stores
     * 17.
     */
    public void addSentCount(int count) {
        if (enabled) {
            prefs.putInt(SENT_COUNT, prefs.getInt(SENT_COUNT, 0) + count);
        }
    }
}
