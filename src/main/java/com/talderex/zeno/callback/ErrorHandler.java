package com.talderex.zeno.callback;

import com.talderex.zeno.ZenoException;

/**
 * Client-wide error handler; returning true consumes the error so the request's callback does not
 * get it.
 */
public interface ErrorHandler {
    boolean onError(ZenoException e);
}
