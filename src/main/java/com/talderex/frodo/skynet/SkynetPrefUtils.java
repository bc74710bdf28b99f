/*
 * Reads and writes boolean flags in the default shared preferences. The vendor flag uses the
 * caller's context, while the per-playlist flags use the application from AppContext. Per-playlist
 * keys are a fixed prefix with the playlist id appended, so each playlist gets its own entry. Each
 * flag reads false until it is saved, and saves go through apply, which does not wait for the disk
 * write.
 */
package com.talderex.frodo.skynet;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talderex.frodo.utils.AppContext;

/**
 * Skynet preferences: whether the user's vendor settings exist (then the settings screen is not
 * opened automatically again) and, per playlist, the "hide watched" filter and guide flags.
 */
public class SkynetPrefUtils {

    private static final String KEY_HAS_VENDOR_SETTINGS = "key_skynet_has_vendor_settings";
    private static final String KEY_HINT_SHOWN = "key_skynet_playlist_hint_shown_";
    private static final String KEY_GUIDE_SHOWN = "key_skynet_playlist_guide_shown_";

    private static SharedPreferences prefs(Context context) {
        // Both context sources lead to the same default preferences file.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static boolean hasShownVendorSettings(Context context) {
        return prefs(context).getBoolean(KEY_HAS_VENDOR_SETTINGS, false);
    }

    public static void saveHasVendorSettings(Context context, boolean hasSettings) {
        prefs(context).edit().putBoolean(KEY_HAS_VENDOR_SETTINGS, hasSettings).apply();
    }

    public static boolean getHintShown(String playlistId) {
        // The id is appended with string concatenation, so a null id gives a key ending in "null".
        return prefs(AppContext.getApplication()).getBoolean(KEY_HINT_SHOWN + playlistId, false);
    }

    public static void saveHintShown(String playlistId, boolean shown) {
        prefs(AppContext.getApplication()).edit().putBoolean(KEY_HINT_SHOWN + playlistId, shown).apply();
    }

    public static boolean getGuideShown(String playlistId) {
        return prefs(AppContext.getApplication()).getBoolean(KEY_GUIDE_SHOWN + playlistId, false);
    }

    public static void saveGuideShown(String playlistId, boolean shown) {
        prefs(AppContext.getApplication()).edit().putBoolean(KEY_GUIDE_SHOWN + playlistId, shown).apply();
    }
}
