package com.talderex.frodo.network;

/**
 * Receives a failed HttpRequest's error, on the main thread. Returning true marks the error as
 * handled, so FrodoApi's default error listener shows no message for it.
 */
public interface ErrorListener {
    boolean onError(FrodoError error);
}
