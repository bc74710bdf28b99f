package com.talderex.ad;

/**
 * For ad configurations, now current type: splash_screen, splash_resume
 *
 */
@SuppressWarnings("unused")
public final class AdType {

    /**
     * preload ad config
     */
    public static final int TYPE_PRELOAD = 0;
    /**
     * server ad config
     */
    public static final int TYPE_SERVER = 1;
    /**
     * backup ad config
     */
    public static final int TYPE_BACKUP = 2;

    /**
     * ad is shown when app cold start
     */
    public static final String SPLASH_SCREEN = "splash_screen";

    /**
     * ad is shown when app returns from background
     */
    public static final String SPLASH_RESUME = "splash_resume";

}
