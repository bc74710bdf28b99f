package com.talderex.ad;

/**
 * Error codes during ad request or load processes
 *
 */
@SuppressWarnings("unused")
public final class AdLoadErrorCode {

    /**
     * server ad data is empty
     */
    public static final int ERROR_AD_IS_EMPTY = 0;

    /**
     * server read ad data failed
     */
    public static final int ERROR_AD_READ_FAILED = 1;

    /**
     * ad data is not valid
     */
    public static final int ERROR_AD_NOT_VALID = 2;

    /**
     * ad image resource not downloaded
     */
    public static final int ERROR_AD_IMAGE_NOT_DOWNLOAD = 3;

    /**
     * ad image resource decode failed
     */
    public static final int ERROR_AD_DECODE_FAILED = 4;

    /**
     * ad request failed or timeout
     */
    public static final int ERROR_AD_REQUEST_TIMEOUT = 5;

    /**
     * ad interval time is too short
     */
    public static final int ERROR_AD_INTERVAL_TOO_SHORT = 6;

    /**
     * the splash ad image is too large
     */
    public static final int ERROR_AD_BITMAP_TOO_LARGE = 7;

    /**
     * error type unknown
     */
    public static final int ERROR_AD_UNDEFINED = -1;

}
