/*
 * One private SharedPreferences file is wrapped in a lazily created singleton; every setter uses
 * apply, so a value is readable at once while the disk write happens in the background. The first
 * getInstance call fixes the context; later calls ignore their argument.
 */
package com.talderex.amonsul;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The statistics preferences ("amonsul_stat"): the device id, the cached server config and the
 * stored-file index.
 */
public class StatPrefs {
    static final String NAME = "amonsul_stat";
    private static StatPrefs instance;
    private final SharedPreferences prefs;

    private StatPrefs(Context context) {
        // The application context keeps the singleton from holding an Activity.
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronizing stops two threads from building two instances on first use.
     */
    public static synchronized StatPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new StatPrefs(context);
        }
        return instance;
    }

    /** The id of this install, a random UUID made on first use. */
    public synchronized String getDeviceId() {
        // The method is synchronized so concurrent first calls cannot each make and store a
        // different id.
        String id = prefs.getString("device_id", null);
        if (TextUtils.isEmpty(id)) {
            // An empty stored id is replaced too; a UUID such as
            // 123e4567-e89b-12d3-a456-426614174000 becomes 32 hex digits without dashes.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
