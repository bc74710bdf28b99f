package com.talderex.frodo.httpdns.internal;

/**
 * Switches shared by the http dns classes.
 */
public class Constants {
    /** Whether the http dns classes write their debug log. */
    public static boolean LOG = false;

    /** The TTL, in seconds, given to addresses that came without one. */
    public static final int DEFAULT_TTL = 600;
}
