package com.talderex.rexxar.utils;

/**
 * Why a Rexxar page could not be shown: the type tells the kind, message is for the user and
 * extra carries details (an exception message, a url).
 */
public class RxLoadError {

    public static final RxLoadError ROUTE_NOT_FOUND = new RxLoadError(1, "Page not found");
    public static final RxLoadError HTML_DOWNLOAD_FAIL = new RxLoadError(2, "Page download failed");
    public static final RxLoadError HTML_CACHE_INVALID = new RxLoadError(3, "Page cache is invalid");
    public static final RxLoadError JS_CACHE_INVALID = new RxLoadError(4, "Page script cache is invalid");
    public static final RxLoadError UNKNOWN = new RxLoadError(5, "Page failed to load");

    public final int type;
    public final String message;
    public String extra;

    public RxLoadError(int type, String message) {
        this.type = type;
        this.message = message;
    }

    /** A copy of this error with details added. */
    public RxLoadError withExtra(String extra) {
        RxLoadError error = new RxLoadError(type, message);
        error.extra = extra;
        return error;
    }
}
