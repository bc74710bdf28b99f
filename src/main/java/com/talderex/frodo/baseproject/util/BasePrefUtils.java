/*
 * Reads and writes app preferences by two paths: Android's default SharedPreferences directly, and
 * the com.talderex.frodo.utils.PrefUtils helpers, plus one call into this package's PrefUtils.
 * Each setting has a getter that supplies a default when the key is absent and, for many, a
 * matching setter or clear method. JSON-valued entries (updated user info, the latest unposted
 * feedback item) are stored as strings and parsed with Gson on read, returning null instead of
 * throwing. Auto-complete timestamps and results are kept per category by prefixing the key with
 * the category name.
 */
package com.talderex.frodo.baseproject.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.feedback.model.FeedbackItem;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.utils.GsonHelper;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

public class BasePrefUtils {

    /**
     * Text view display flags; each defaults to false when never set.
     */
    public static boolean isShowTextViewReview(Context context) {
        return com.talderex.frodo.utils.PrefUtils.getBoolean3(context, "show_text_view_review", false);
    }

    public static boolean isShowTextViewBorder(Context context) {
        return com.talderex.frodo.utils.PrefUtils.getBoolean3(context, "show_text_view_border", false);
    }

    public static boolean isShowTextViewFontSp(Context context) {
        return com.talderex.frodo.utils.PrefUtils.getBoolean3(context, "show_text_view_font_sp", false);
    }

    public static boolean isShowTextViewFontDp(Context context) {
        return com.talderex.frodo.utils.PrefUtils.getBoolean3(context, "show_text_view_font_dp", false);
    }

    public static boolean isShowTextViewFontColor(Context context) {
        return com.talderex.frodo.utils.PrefUtils.getBoolean3(context, "show_text_view_font_color", false);
    }

    private static final String KEY_SOFT_INPUT_HEIGHT = "key_soft_input_height";
    public static void saveSoftInputHeight(Context context, int height) {
        // apply() writes asynchronously, so a read right after sees the new value in memory while
        // the disk write may still be pending.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(KEY_SOFT_INPUT_HEIGHT, height)
                .apply();
    }

    public static int getSoftInputHeight(Context context) {
        // Until a height is saved, falls back to the emoji board minimum height, resolved in
        // pixels for the current device.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(KEY_SOFT_INPUT_HEIGHT,
                        context.getResources().getDimensionPixelOffset(R.dimen.emoji_board_min_height));
    }

    public static boolean isLoginToRegisterDoneOnce(Context context) {
        // Defaults to true, so when the key was never written the step reports as already done.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("login_to_register_done_once", true);
    }

    private static final String KEY_UPDATED_USER_INFO = "key_updated_user_info";
    public static User getUpdatedUserInfo(Context context) {
        // When nothing is stored the value is null and new StringReader(null) throws
        // NullPointerException, which the catch turns into a null result; malformed JSON likewise
        // yields null.
        String stringValue = com.talderex.frodo.utils.PrefUtils.getString2(context, KEY_UPDATED_USER_INFO, null);
        User updatedUser = null;
        try {
            JsonReader reader = new JsonReader(new StringReader(stringValue));
            updatedUser = (User) GsonHelper.getGson().fromJson(reader, User.class);
        } catch (Exception ignore) {
        }
        return updatedUser;
    }

    /**
     * Removes the stored JSON so getUpdatedUserInfo returns null afterwards.
     */
    public static void clearUpdatedUserInfo(Context context) {
        com.talderex.frodo.utils.PrefUtils.remove2(context, KEY_UPDATED_USER_INFO);
    }

    public static long getLastAutoCompleteUpdateTime(Context context, String categoryName) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Default 0 means no update is recorded for this category; stored values are epoch
        // milliseconds from saveLastAutoCompleteUpdateTime.
        return pref.getLong(formatKey(categoryName, "last_auto_complete_update_time"), 0);
    }

    public static boolean getLastAutoCompleteUpdateResult(Context context, String categoryName) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, so a category never updated reads as a failed update.
        return pref.getBoolean(formatKey(categoryName, "last_auto_complete_update_result"), false);
    }

    public static void saveLastAutoCompleteUpdateTime(Context context, String categoryName) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Stamps the current time, not a caller-supplied one; pair with
        // saveLastAutoCompleteUpdateResult to record the outcome.
        pref.edit().putLong(formatKey(categoryName, "last_auto_complete_update_time"),
                System.currentTimeMillis()).apply();

    }

    public static void saveLastAutoCompleteUpdateResult(
            Context context, String categoryName, boolean isUpdateSuccess) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putBoolean(formatKey(categoryName, "last_auto_complete_update_result"),
                isUpdateSuccess).apply();

    }

    /**
     * Namespaces a key by category, e.g. ("movie", "last_auto_complete_update_time") gives
     * "movie_last_auto_complete_update_time"; a null category becomes the prefix "null_".
     */
    private static String formatKey(String categoryName, String keyName) {
        return String.format("%1$s_%2$s", categoryName, keyName);
    }

    private static final String KEY_CLEAR_UNPOSTED_FEEDBACK_ITEM
            = "key_clear_unposted_feedback_item";
    public static boolean isClearUnpostedFeedbackItem(Context context) {
        return com.talderex.frodo.utils.PrefUtils.getBoolean3(context, KEY_CLEAR_UNPOSTED_FEEDBACK_ITEM, false);
    }

    /**
     * Only ever stores true; the flag is read back by isClearUnpostedFeedbackItem with a false
     * default.
     */
    public static void setClearUnpostedFeedbackItem(Context context) {
        com.talderex.frodo.utils.PrefUtils.putBoolean2(context, KEY_CLEAR_UNPOSTED_FEEDBACK_ITEM, true);
    }

    private static final String KEY_LASTEST_UNPOST_FEEDBACK_ITEM = "lastest_unpost_feedback_item";
    public static void saveLatestUnpostFeedbackItem(Context context, String json) {
        // Stores the JSON as given; it is only parsed when getLatestUnpostFeedbackItem reads it.
        com.talderex.frodo.utils.PrefUtils.putString2(context, KEY_LASTEST_UNPOST_FEEDBACK_ITEM, json);
    }

    public static FeedbackItem getLatestUnpostFeedbackItem(Context context) {
        // Same null-on-missing-or-invalid behaviour as getUpdatedUserInfo, parsed into a
        // FeedbackItem.
        String stringValue = com.talderex.frodo.utils.PrefUtils.getString2(context, KEY_LASTEST_UNPOST_FEEDBACK_ITEM, null);
        FeedbackItem item = null;
        try {
            JsonReader reader = new JsonReader(new StringReader(stringValue));
            item = (FeedbackItem) GsonHelper.getGson().fromJson(reader, FeedbackItem.class);
        } catch (Exception ignore) {
        }
        return item;
    }

    public static void clearLatestUnpostFeedbackItem(Context context) {
        com.talderex.frodo.utils.PrefUtils.remove2(context, KEY_LASTEST_UNPOST_FEEDBACK_ITEM);
    }


    private static final String KEY_USE_DEBUG_API_HOST = "key_use_debug_api_host";
    public static boolean isUseDebugApiHost(Context context) {
        return com.talderex.frodo.utils.PrefUtils.getBoolean3(context, KEY_USE_DEBUG_API_HOST, false);
    }

    private static final String KEY_DEBUG_API_HOST = "key_debug_api_host";
    public static String getDebugApiHost(Context context) {
        // Defaults to the staging host when no debug host has been saved; isUseDebugApiHost and
        // isDebugUseHttps are separate flags read independently.
        return com.talderex.frodo.utils.PrefUtils.getString2(context, KEY_DEBUG_API_HOST,
                "staging.app.example");
    }

    private static final String KEY_DEBUG_USE_HTTPS = "key_debug_use_https";
    public static boolean isDebugUseHttps(Context context) {
        return com.talderex.frodo.utils.PrefUtils.getBoolean3(context, KEY_DEBUG_USE_HTTPS, false);
    }

    private static final String KEY_LAST_LOGIN_USER_NAME = "last_login_user_name";
    public static void saveLastLoginUserName(Context context, String userName) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(KEY_LAST_LOGIN_USER_NAME, userName)
                .apply();
    }

    public static String getLastLoginUserName(Context context) {
        // Returns an empty string, not null, when no name was saved.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_LAST_LOGIN_USER_NAME, "");
    }

    private static final String KEY_LAST_LOGIN_PHONENUM = "last_login_phone_num";
    /**
     * Written with apply(), like the other login fields, so the disk write is asynchronous.
     */
    public static void saveLastLoginPhoneNum(Context context, String phoneNum) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(KEY_LAST_LOGIN_PHONENUM, phoneNum)
                .apply();
    }

    public static String getLastLoginPhoneNum(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_LAST_LOGIN_PHONENUM, "");
    }

    private static final String KEY_LAST_LOGIN_USER_TYPE = "last_login_user_type";
    /**
     * The value passed as defaultUserType is what gets stored; getLastLoginUserType returns it
     * until overwritten.
     */
    public static void saveLastLoginUserType(Context context, int defaultUserType) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(KEY_LAST_LOGIN_USER_TYPE, defaultUserType)
                .apply();
    }

    public static int getLastLoginUserType(Context context, int defaultUserType) {
        // The caller's defaultUserType is returned only when no type has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(KEY_LAST_LOGIN_USER_TYPE, defaultUserType);
    }

    private static final String KEY_LAST_LOGIN_DISTRICT_NUM = "last_login_district_num";
    public static void saveLastLoginDistrictNum(Context context, String districtNum) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(KEY_LAST_LOGIN_DISTRICT_NUM, districtNum)
                .apply();
    }

    public static String getLastLoginDistrictNum(Context context, String defaultNum) {
        // Unlike the name and phone getters, the fallback here is caller-supplied rather than an
        // empty string.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_LAST_LOGIN_DISTRICT_NUM, defaultNum);
    }

    private static final String KEY_SHOW_WEB_LOAD_TIME = "key_show_web_load_time";
    public static final boolean isShowWebLoadTime(Context context) {
        // Defaults to false when never set.
        return com.talderex.frodo.utils.PrefUtils.getBoolean3(context, KEY_SHOW_WEB_LOAD_TIME, false);
    }

    /**
     * Unqualified PrefUtils here is the class in this package, not the
     * com.talderex.frodo.utils.PrefUtils used by the other methods.
     */
    public static final boolean isDevTool(Context context) {
        return PrefUtils.getBoolean2(context, "key_dev_tool", false);
    }
    // Added by base-core for MiuiLikeHelper: the user's answer to the MIUI favorites tip.
    private static final String KEY_MIUI_LIKE_ENABLED = "key_miui_like_enabled";
    private static final String KEY_MIUI_LIKE_TIP_SHOWN = "key_miui_like_tip_shown";

    public static boolean isMiuiLikeEnabled(Context context) {
        // Defaults to false until setMiuiLikeEnabled stores the user's choice.
        return com.talderex.frodo.utils.PrefUtils.getBoolean3(context, KEY_MIUI_LIKE_ENABLED, false);
    }

    public static void setMiuiLikeEnabled(Context context, boolean enabled) {
        com.talderex.frodo.utils.PrefUtils.putBoolean2(context, KEY_MIUI_LIKE_ENABLED, enabled);
    }

    public static boolean hasShownMiuiLikeTip(Context context) {
        return com.talderex.frodo.utils.PrefUtils.getBoolean3(context, KEY_MIUI_LIKE_TIP_SHOWN, false);
    }

    /**
     * Only ever sets true, marking the tip as shown.
     */
    public static void setMiuiLikeTipShown(Context context) {
        com.talderex.frodo.utils.PrefUtils.putBoolean2(context, KEY_MIUI_LIKE_TIP_SHOWN, true);
    }
}
