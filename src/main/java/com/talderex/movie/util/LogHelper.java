/*
 * Gives callers a debug-log entry point that ignores every argument.
 */
package com.talderex.movie.util;

public class LogHelper {

    // Intentionally a no-op.
    public static void LOGD(final String tag, String message, Object... cause) {
    }
}
