/*
 * Turns a FrodoError into user-facing text from the application's string resources.
 * getErrorMessage tests server, API, network, timeout and parse errors in that order, so the first
 * matching category decides the text, and it hands API errors to getApiErrorMessage. That method
 * prefers the server's localized message, then a fixed table of known codes, then a generic
 * message built from the code or the raw message. A null error yields null.
 */
package com.talderex.frodo.network;

import android.text.TextUtils;

import com.talderex.frodo.utils.AppContext;

public class ErrorMessageHelper {

    public static String getErrorMessage(FrodoError error) {
        if (error == null) {
            return null;
        }

        // Server errors are tested before API errors, so an error for which both predicates hold
        // is described as a server error.
        if (error.isServerError()) {
            // A non-empty localized message from the server wins; otherwise error_server is
            // formatted with the status code.
            if (error.apiError != null && !TextUtils.isEmpty(error.apiError.localizedMessage)) {
                return error.apiError.localizedMessage;
            }
            return AppContext.getApplication().getString(R.string.error_server, error.getStatusCode());
        } else if (error.isApiError()) {
            // getApiErrorMessage reads apiError's fields directly, so apiError must not be null
            // when this branch is taken.
            return getApiErrorMessage(error.apiError);
        } else if (error.isNetworkError()) {
            return AppContext.getApplication().getString(R.string.error_network);
        } else if (error.isTimeoutError()) {
            return AppContext.getApplication().getString(R.string.error_timeout);
        } else if (error.isParseError()) {
            return AppContext.getApplication().getString(R.string.error_parse);
        } else {
            // Anything uncategorised shows the unknown-error text followed, on a new line, by the
            // error's toString.
            return AppContext.getApplication().getString(R.string.error_unknown) + "\n" + error.toString();
        }
    }

    public static String getApiErrorMessage(ApiError apiError) {
        if (!TextUtils.isEmpty(apiError.localizedMessage)) {
            // Codes above zero are appended in parentheses; for example, message "Failed" with
            // code 1000 gives "Failed(1000)". A code of zero or less leaves the message bare.
            if (apiError.code > 0) {
                return apiError.localizedMessage + "("+ apiError.code + ")";
            }
            return apiError.localizedMessage;
        }

        // Reached only when there is no localized message. Each code maps to one resource, and
        // 4020 and 4021 share one. Only 103 and 106 also require status 400; all other codes match
        // whatever the status.
        String errorMessage = null;
        if (apiError.status == 400 && (
                apiError.code == 103 ||
                apiError.code == 106)) {
            // Only this entry passes the code into its string as a format argument.
            errorMessage = AppContext.getApplication().getString(R.string.error_access_token_invalid, apiError.code);
        } else if (apiError.code == 120) {
            errorMessage = AppContext.getApplication().getString(R.string.error_username_password_mismatch);
        } else if (apiError.code == 121) {
            errorMessage = AppContext.getApplication().getString(R.string.error_invalid_user);
        } else if (apiError.code == 122) {
            errorMessage = AppContext.getApplication().getString(R.string.error_user_blocked);
        } else if (apiError.code == 128) {
            errorMessage = AppContext.getApplication().getString(R.string.error_user_locked);
        } else if (apiError.code == 1028) {
            errorMessage = AppContext.getApplication().getString(R.string.error_can_not_like_self_status);
        } else if (apiError.code == 1029) {
            errorMessage = AppContext.getApplication().getString(R.string.error_can_user_in_black_list);
        } else if (apiError.code == 1000) {
            errorMessage = AppContext.getApplication().getString(R.string.error_need_permission);
        } else if (apiError.code == 1032) {
            errorMessage = AppContext.getApplication().getString(R.string.error_invalid_url);
        } else if (apiError.code == 1033) {
            errorMessage = AppContext.getApplication().getString(R.string.error_fetch_url);
        } else if (apiError.code == 4011) {
            errorMessage = AppContext.getApplication().getString(R.string.error_cant_join_group);
        } else if (apiError.code == 4012) {
            errorMessage = AppContext.getApplication().getString(R.string.error_cant_request_join_group);
        } else if (apiError.code == 1004) {
            errorMessage = AppContext.getApplication().getString(R.string.error_ban_word);
        } else if (apiError.code == 1200) {
            errorMessage = AppContext.getApplication().getString(R.string.doulist_empty);
        } else if (apiError.code == 1034) {
            errorMessage = AppContext.getApplication().getString(R.string.already_add_doulist);
        } else if (apiError.code == 1045) {
            errorMessage = AppContext.getApplication().getString(R.string.cannot_reshare_own_status);
        } else if (apiError.code == 1047) {
            errorMessage = AppContext.getApplication().getString(R.string.reshare_status_unknown_error);
        } else if (apiError.code == 1046) {
            errorMessage = AppContext.getApplication().getString(R.string.cannot_unreshare_others_status);
        } else if (apiError.code == 1048) {
            errorMessage = AppContext.getApplication().getString(R.string.unreshare_status_unknown_error);
        } else if (apiError.code == 1210) {
            errorMessage = AppContext.getApplication().getString(R.string.note_not_existed_error);
        } else if (apiError.code == 1061) {
            errorMessage = AppContext.getApplication().getString(R.string.album_only_available_for_friends_error);
        } else if (apiError.code == 20007) {
            errorMessage = AppContext.getApplication().getString(R.string.content_not_existed_error);
        } else if (apiError.code == 1017) {
            errorMessage = AppContext.getApplication().getString(R.string.error_user_name_too_long);
        } else if (apiError.code == 1018) {
            errorMessage = AppContext.getApplication().getString(R.string.error_user_intro_too_long);
        } else if (apiError.code == 1024) {
            errorMessage = AppContext.getApplication().getString(R.string.error_user_change_name_too_often);
        } else if (apiError.code == 1217) {
            errorMessage = AppContext.getApplication().getString(R.string.error_note_without_title);
        } else if (apiError.code == 1218) {
            errorMessage = AppContext.getApplication().getString(R.string.error_note_withour_content);
        } else if (apiError.code == 1219) {
            errorMessage = AppContext.getApplication().getString(R.string.error_note_title_too_long);
        } else if (apiError.code == 1220) {
            errorMessage = AppContext.getApplication().getString(R.string.error_note_title_conent_too_long);
        } else if (apiError.code == 4021 || apiError.code == 4020) {
            errorMessage = AppContext.getApplication().getString(R.string.toast_topic_content_need_review);
        } else if (apiError.code == 1007) {
            errorMessage = AppContext.getApplication().getString(R.string.toast_new_topic_exceed_limit);
        }

        // Unmatched codes fall back to error_api: code 999 formats it with "999", and code 0 with
        // message "bad" formats it with "bad". With neither, the unknown-error text is returned.
        if (!TextUtils.isEmpty(errorMessage)) {
            return errorMessage;
        } else {
            if (apiError.code > 0) {
                return AppContext.getApplication().getString(R.string.error_api, String.valueOf(apiError.code));
            } else if (!TextUtils.isEmpty(apiError.message)) {
                return AppContext.getApplication().getString(R.string.error_api, apiError.message);
            } else {
                return AppContext.getApplication().getString(R.string.error_unknown);
            }
        }
    }
}
