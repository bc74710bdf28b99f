/*
 * Builds a one-line diagnostic of token state as semicolon-terminated key:value pairs. The pairs
 * are the last refresh time, whether the account manager holds a session, whether a refresh is
 * due, and the reason the last refresh failed.
 */
package com.talderex.frodo.baseproject.account;

public class AccountError {
    public static final String KEY_LAST_REFRESH_TIME = "lrt";
    public static final String KEY_SESSION_IN_ACCOUNT_MANAGER = "sia";
    public static final String KEY_SHOULD_REFRESH_TOKEN = "sr";
    public static final String KEY_LAST_REFRESH_FAILED_REASON = "lrfr";

    public static String build() {
        StringBuilder sb = new StringBuilder();
        sb.append(KEY_LAST_REFRESH_TIME).append(":").append(RefreshTokenHelper.getInstance().getLastRefreshTime()).append(";");
        // getSession returns null whenever no one is logged in, so sia records login state as null
        // or not_null.
        sb.append(KEY_SESSION_IN_ACCOUNT_MANAGER).append(":").append(FrodoAccountManager.getInstance().getSession() == null ? "null" : "not_null").append(";");
        sb.append(KEY_SHOULD_REFRESH_TOKEN).append(":").append(RefreshTokenHelper.getInstance().shouldRefresh() ? "true" : "false").append(";");
        sb.append(KEY_LAST_REFRESH_FAILED_REASON).append(":").append(RefreshTokenHelper.getInstance().getLastFailedReason()).append(";");
        return sb.toString();
    }
}
