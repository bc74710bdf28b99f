// Stand-in for Google Analytics v3 (libGoogleAnalyticsV3, no served artifact): hit field names.
package com.google.analytics.tracking.android;

public final class Fields {
    private Fields() {
    }

    public static final String SCREEN_NAME = "&cd";
    public static final String HIT_TYPE = "&t";
    public static final String EVENT_CATEGORY = "&ec";
    public static final String EVENT_ACTION = "&ea";
    public static final String EVENT_LABEL = "&el";
    public static final String EVENT_VALUE = "&ev";
    public static final String EX_DESCRIPTION = "&exd";
    public static final String EX_FATAL = "&exf";
    public static final String TIMING_CATEGORY = "&utc";
    public static final String TIMING_VALUE = "&utt";
    public static final String TIMING_VAR = "&utv";
    public static final String TIMING_LABEL = "&utl";
}
