/*
 * Callback receiving a FrodoError with a defaultError flag and returning a boolean.
 */
package com.talderex.frodo.network;

public interface DefaultErrorListener {
    boolean onError(boolean defaultError, FrodoError error);
}
