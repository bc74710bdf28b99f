package com.talderex.amonsul.core;

import org.json.JSONObject;

/**
 * How the statistics client batches: events kept before a send or a spill to file, seconds
 * between uploads, whether statistics are on, and how many spilled files are kept.
 */
public class StatConfig {
    public int maxEventCount = 200;
    public long maxUploadTime = 80L;
    public boolean statAvailable = true;
    public int maxFileCount = 20;

    public StatConfig() {
    }

    /** The server's config JSON; missing keys keep the defaults. */
    public StatConfig(String body) {
        try {
            JSONObject json = new JSONObject(body);
            maxEventCount = json.optInt("max_event_count", maxEventCount);
            maxUploadTime = json.optLong("max_upload_time", maxUploadTime);
            statAvailable = json.optBoolean("stat_available", statAvailable);
            maxFileCount = json.optInt("max_file_count", maxFileCount);
        } catch (Exception ignored) {
        }
    }

    @Override
    public String toString() {
        return "StatConfig{maxEventCount=" + maxEventCount + ", maxUploadTime=" + maxUploadTime
                + ", statAvailable=" + statAvailable + ", maxFileCount=" + maxFileCount + '}';
    }
}
