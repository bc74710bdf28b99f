/*
 * Reads and writes small flags, numbers and strings as SharedPreferences entries. Most go to the
 * default preferences file through PreferenceManager, while the my-wish filter goes through
 * AccountPrefUtils. Every setter uses apply(), which updates the in-memory value at once and
 * writes to disk in the background, so a getter called right after sees the new value. Each getter
 * supplies its own default for a missing key.
 */
package com.talderex.frodo.subject.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.util.AccountPrefUtils;

public class PrefUtils {
    /**
     * Key strings are the stored identity of each value; changing one leaves values users already
     * saved under the old key unread.
     */
    private static final String PREF_WECHAT_TIMELINE_CHECKED = "wechat_timeline_checked_new";
    private static final String PREF_WEIBO_CHECKED = "weibo_checked";
    private static final String PREF_KEY_SHOW_TIPS = "key_show_tips";
    private static final String PREF_KEY_WEIBO_WECHAT_CHECKED = "key_weibo_wechat_checked";
    private static final String PREF_KEY_SHOW_PUSH_OPEN_TIP_MY_WISH = "key_show_push_open_tip_my_wish";
    private static final String PREF_KEY_SUBJECT_TIP_SHOW_FIRST_TIME = "key_subject_tip_show_first_time";
    /**
     * Prefix, completed by appending a user id in the wish-tab position methods.
     */
    private static final String SUBJECT_WISH_MANAGE_TAB_LAST_POSITION = "subject_wish_manage_tab_last_position_";
    private static final String PREF_KEY_FORUM_COPYRIGHT_SHOWED = "key_subject_forum_copyright_showed";


    private static final String PREF_FREE_FILTER_BUTTON_CHECKED = "free_filter_button_checked";
    private static final String PREF_FREE_SCORE_BUTTON_CHECKED = "free_score_button_checked";
    /**
     * Prefix, completed by appending a status string in the my-wish filter methods.
     */
    public static final String PREF_KEY_MY_WISH_FILTER_MARKBY = "my_subject_tab_filter_markby_";
    public static final String PREF_FREE_RELEASE_BUTTON_CHECKED = "free_release_button_checked";
    public static final String PREF_KEY_SKYNET_MARK_HINT_SHOWED = "key_skynet_mark_hint_showed";

    public static final String PREF_KEY_DAY_RECORD = "key_day_record";
    public static final String PREF_KEY_FORUM_VISITED = "key_forum_visited";
    /**
     * Prefix followed directly by a ceremony id and then the current user id, with no separator.
     */
    private static final String PREF_KEY_FINISHED_CUP_SHOWED = "key_finished_cup_showed_id_";


    /**
     * Defaults to true when never stored, as does isWeiboChecked.
     */
    public static boolean isWechatTimelineChecked(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_WECHAT_TIMELINE_CHECKED,
                true);
    }

    public static boolean isWeiboChecked(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_WEIBO_CHECKED,
                true);
    }

    public static void setWechatTimelineChecked(Context context, boolean checked) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean
                (PREF_WECHAT_TIMELINE_CHECKED, checked).apply();
    }

    public static void setWeiboChecked(Context context, boolean checked) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(
                PREF_WEIBO_CHECKED, checked).apply();
    }

    /**
     * Defaults to false until setShowTips stores a value.
     */
    public static boolean isShowTips(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_KEY_SHOW_TIPS, false);
    }

    public static void setShowTips(Context context, boolean show) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_KEY_SHOW_TIPS, show).apply();
    }

    /**
     * Returns true when no value has been stored yet.
     */
    public static boolean isWeiboWechatChecked(Context context, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                PREF_KEY_WEIBO_WECHAT_CHECKED, true);
    }

    public static void setWeiboWechatChecked(Context context, boolean checked) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(
                PREF_KEY_WEIBO_WECHAT_CHECKED, checked).apply();
    }

    /**
     * Returns 0L when setMyWishPushTipTime has never been called.
     */
    public static long getMyWishPushTipTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_KEY_SHOW_PUSH_OPEN_TIP_MY_WISH, 0L);
    }

    public static void setMyWishPushTipTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_KEY_SHOW_PUSH_OPEN_TIP_MY_WISH, time).apply();
    }

    /**
     * Stores false under the first-time key, after which isSubjectTipShowFirstTime returns false.
     */
    public static void hideSubjectFirstTimeTip(Context context, boolean hide) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(
                PREF_KEY_SUBJECT_TIP_SHOW_FIRST_TIME, false).apply();
    }

    /**
     * True until hideSubjectFirstTimeTip has run once.
     */
    public static boolean isSubjectTipShowFirstTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                PREF_KEY_SUBJECT_TIP_SHOW_FIRST_TIME, true);
    }

    /**
     * The key is per user: uid "42" reads subject_wish_manage_tab_last_position_42, and a null uid
     * becomes the suffix "null". A null context or a missing key returns tab 0.
     */
    public static int getWishManageTabPosition(Context context, String uid) {
        if (context == null) {
            return 0;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(
                SUBJECT_WISH_MANAGE_TAB_LAST_POSITION + uid, 0);
    }

    /**
     * Uses the same uid-suffixed key as getWishManageTabPosition, so both calls must receive
     * identical uid strings to share a value.
     */
    public static void setWishManageTabPosition(Context context, String uid, int position) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                SUBJECT_WISH_MANAGE_TAB_LAST_POSITION + uid, position).apply();
    }

    /**
     * False until markForumCopyrightShowed writes true.
     */
    public static boolean isForumCopyrightShowed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_KEY_FORUM_COPYRIGHT_SHOWED, false);
    }

    public static void markForumCopyrightShowed(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean
                (PREF_KEY_FORUM_COPYRIGHT_SHOWED, true).apply();
    }

    /**
     * The free filter, score and release flags are stored under separate keys and each defaults to
     * false.
     */
    public static boolean isFreeFilterButtonChecked(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean
                (PREF_FREE_FILTER_BUTTON_CHECKED, false);
    }

    public static void setFreeFilterButtonChecked(Context context, boolean checked) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean
                (PREF_FREE_FILTER_BUTTON_CHECKED, checked).apply();
    }

    public static boolean isFreeScoreButtonChecked(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean
                (PREF_FREE_SCORE_BUTTON_CHECKED, false);
    }

    public static void setFreeScoreButtonChecked(Context context, boolean checked) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean
                (PREF_FREE_SCORE_BUTTON_CHECKED, checked).apply();
    }


    /**
     * The key is the prefix plus status, e.g. status "done" gives
     * my_subject_tab_filter_markby_done; getMyWishTabFilterMarkBy returns "" for a missing key.
     */
    public static void setMyWishTabFilterMarkBy(Context context, String status, String markBy) {
        AccountPrefUtils.savePref(context, PREF_KEY_MY_WISH_FILTER_MARKBY + status, markBy);
    }

    public static String getMyWishTabFilterMarkBy(Context context, String status) {
        return AccountPrefUtils.getPref(context, PREF_KEY_MY_WISH_FILTER_MARKBY + status, "");
    }

    public static boolean isFreeReleaseButtonChecked(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean
                (PREF_FREE_RELEASE_BUTTON_CHECKED, false);
    }

    public static void setFreeReleaseButtonChecked(Context context, boolean checked) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean
                (PREF_FREE_RELEASE_BUTTON_CHECKED, checked).apply();
    }

    /**
     * A null context is a no-op; otherwise true is stored under the hint key.
     */
    public static void markSkynetMarkHintShowed(Context context, boolean showed) {
        if (context == null) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean
                (PREF_KEY_SKYNET_MARK_HINT_SHOWED, true).apply();
    }

    /**
     * A null context reads as not shown.
     */
    public static boolean isSkynetMarkHintShowed(Context context) {
        if (context == null) {
            return false;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean
                (PREF_KEY_SKYNET_MARK_HINT_SHOWED, false);
    }

    /**
     * Stores the string as given; getDayRecord returns "" when nothing was stored.
     */
    public static void setDayRecord(Context context, String recordData) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString
                (PREF_KEY_DAY_RECORD, recordData).apply();
    }

    public static String getDayRecord(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString
                (PREF_KEY_DAY_RECORD, "");
    }

    /**
     * Ceremony "7" and user id "42" give key_finished_cup_showed_id_742, so the flag is kept per
     * ceremony and per signed-in user. A null context does nothing.
     */
    public static void markFinishedCupShowed(Context context, String ceremonyId) {
        if (context == null) {
            return;
        }
        String user_id = FrodoAccountManager.getInstance().getUserId();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean
                (PREF_KEY_FINISHED_CUP_SHOWED + ceremonyId + user_id, true).apply();
    }

    /**
     * Builds the same key as markFinishedCupShowed, reading the current user id at call time; a
     * null context or missing key returns false.
     */
    public static boolean isFinishedCupShowed(Context context, String ceremonyId) {
        if (context == null) {
            return false;
        }
        String user_id = FrodoAccountManager.getInstance().getUserId();
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean
                (PREF_KEY_FINISHED_CUP_SHOWED + ceremonyId + user_id, false);
    }

    /**
     * Defaults to false until setVisitedForum stores a value.
     */
    public static boolean hasVisitedForum(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_KEY_FORUM_VISITED, false);
    }

    public static void setVisitedForum(Context context, boolean visited) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_KEY_FORUM_VISITED, visited).apply();
    }
}
