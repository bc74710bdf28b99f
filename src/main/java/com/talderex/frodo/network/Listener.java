package com.talderex.frodo.network;

/**
 * Receives the parsed response of an HttpRequest, on the main thread.
 */
public interface Listener<T> {
    void onSuccess(T response);
}
