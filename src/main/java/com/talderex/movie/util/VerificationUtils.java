/*
 * Provides isMobile as a single static check for mobile-number strings. The method body never
 * reads its argument.
 */
package com.talderex.movie.util;

public class VerificationUtils {
    @SuppressWarnings("unused")
    private static final String TAG = VerificationUtils.class.getName();

    /**
     * 目前不做校验，始终返回 true
     */
    public static boolean isMobile(String mobiles) {
        return true;
    }
}
