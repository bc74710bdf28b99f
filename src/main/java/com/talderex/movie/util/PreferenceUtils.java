/*
 * Keeps small display and sync settings in the app's default SharedPreferences through static
 * getter and setter pairs. Each getter returns the stored value, or 0 or false when nothing is
 * stored, and each setter writes its values and commits them. The sync status pair shares the
 * account flags across all filters but keeps a separate set of check flags for "wish" and for
 * every other filter. A final lookup tests membership in a stored string set.
 */
package com.talderex.movie.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talderex.model.movie.SyncStatus;

public class PreferenceUtils {

    private static final String PRE_KEY_MY_MOVIE_MODE = "my_movie_mode";
    private static final String PRE_KEY_TICKET_DISPLAY_MODE = "ticket.display.mode";

    /**
     * Account flags are written by setLastSyncStatus whatever the filter and are read back for
     * every filter.
     */
    private static final String PRE_KEY_SYNCSTATUS_HAS_SINA = "syncstatus.has.sina";
    private static final String PRE_KEY_SYNCSTATUS_HAS_TENCENT = "syncstatus.has.tencent";

    /**
     * These watched keys serve every filter other than "wish", so a filter of "seen" or "" shares
     * them too.
     */
    private static final String PRE_KEY_SYNCSTATUS_WATCHED_CHECK_SINA =
            "syncstatus.watched.check.sina";
    private static final String PRE_KEY_SYNCSTATUS_WATCHED_CHECK_TENCENT =
            "syncstatus.watched.check.tencent";
    private static final String PRE_KEY_SYNCSTATUS_WATCHED_CHECK_SHUO =
            "syncstatus.watched.check.shuo";
    private static final String PRE_KEY_SYNCSTATUS_WISH_CHECK_SINA =
            "syncstatus.wish.check.sina";
    private static final String PRE_KEY_SYNCSTATUS_WISH_CHECK_TENCENT =
            "syncstatus.wish.check.tencent";
    private static final String PRE_KEY_SYNCSTATUS_WISH_CHECK_SHUO =
            "syncstatus.wish.check.shuo";

    /**
     * The key is written as a literal here and in the setter rather than as a constant, so both
     * must be changed together.
     */
    public static final int getTop250DisplayMode(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt("top250mode", 0);
    }

    public static void setTop250DisplayMode(Context context, int mode) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("top250mode", mode);
        // commit writes to storage synchronously before returning, so a getter called right after
        // sees the new value; its boolean result is ignored.
        editor.commit();
    }

    public static final int getMyMovieDisplayMode(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(PRE_KEY_MY_MOVIE_MODE, 0);
    }

    public static void setMyMovieDisplayMode(Context context, int mode) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PRE_KEY_MY_MOVIE_MODE, mode);
        editor.commit();
    }

    /**
     * The beta flag is stored under the key named for ticket display mode.
     */
    public static final boolean getTicketBetaMode(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(PRE_KEY_TICKET_DISPLAY_MODE, false);
    }

    public static void setTicketBetaMode(Context context, boolean beta) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PRE_KEY_TICKET_DISPLAY_MODE, beta);
        editor.commit();
    }


    /**
     * Builds a new SyncStatus on each call, so changes the caller makes to it are not stored until
     * setLastSyncStatus is called.
     */
    public static SyncStatus getLastSyncStatus(Context context, String filter) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SyncStatus status = new SyncStatus();
        // hasShuo is never stored or read from preferences; it is set to true on every load.
        status.hasShuo = true;
        status.hasSina = pref.getBoolean(PRE_KEY_SYNCSTATUS_HAS_SINA, false);
        status.hasTencent = pref.getBoolean(PRE_KEY_SYNCSTATUS_HAS_TENCENT, false);

        // check states are stored separately for "wish" and any other filter
        if (filter.equals("wish")) {
            status.checkShuo = pref.getBoolean(PRE_KEY_SYNCSTATUS_WISH_CHECK_SHUO, false);
            status.checkSina = pref.getBoolean(PRE_KEY_SYNCSTATUS_WISH_CHECK_SINA, false);
            status.checkTencent = pref.getBoolean(PRE_KEY_SYNCSTATUS_WISH_CHECK_TENCENT, false);
        } else {
            status.checkShuo = pref.getBoolean(PRE_KEY_SYNCSTATUS_WATCHED_CHECK_SHUO, false);
            status.checkSina = pref.getBoolean(PRE_KEY_SYNCSTATUS_WATCHED_CHECK_SINA, false);
            status.checkTencent = pref.getBoolean(PRE_KEY_SYNCSTATUS_WATCHED_CHECK_TENCENT, false);
        }

        return status;
    }

    /**
     * Writes only the account flags and the three check flags; hasShuo is not saved. For example,
     * filter "wish" writes the three wish check keys and leaves the watched ones unchanged.
     */
    public static void setLastSyncStatus(Context context, SyncStatus status, String filter) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PRE_KEY_SYNCSTATUS_HAS_SINA, status.hasSina);
        editor.putBoolean(PRE_KEY_SYNCSTATUS_HAS_TENCENT, status.hasTencent);

        // With a null filter only the two account flags are written and no check flag changes.
        if (filter != null) {
            if (filter.equals("wish")) {
                editor.putBoolean(PRE_KEY_SYNCSTATUS_WISH_CHECK_SHUO, status.checkShuo);
                editor.putBoolean(PRE_KEY_SYNCSTATUS_WISH_CHECK_SINA, status.checkSina);
                editor.putBoolean(PRE_KEY_SYNCSTATUS_WISH_CHECK_TENCENT, status.checkTencent);
            } else {
                editor.putBoolean(PRE_KEY_SYNCSTATUS_WATCHED_CHECK_SHUO, status.checkShuo);
                editor.putBoolean(PRE_KEY_SYNCSTATUS_WATCHED_CHECK_SINA, status.checkSina);
                editor.putBoolean(PRE_KEY_SYNCSTATUS_WATCHED_CHECK_TENCENT, status.checkTencent);
            }
        }
        editor.commit();
    }


    /**
     * Whether the subject is one of the sponsored ("beetle") subjects whose page shows the bottom
     * ad text; their ids are kept in the default preferences under "beetle_subjects".
     */
    public static boolean isBeetleSubject(Context context, String subjectId) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A null subjectId returns false without reading preferences, and a missing set falls back
        // to an empty set, so the result is false.
        return subjectId != null
                && sp.getStringSet("beetle_subjects", java.util.Collections.<String>emptySet()).contains(subjectId);
    }
}
