package com.talderex.zeno;

/**
 * Global switches of the zeno HTTP client.
 */
public final class Zeno {
    private static boolean debug;

    private Zeno() {
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        Zeno.debug = debug;
    }
}
